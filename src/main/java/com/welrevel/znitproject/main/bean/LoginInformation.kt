package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Cached password login (token and user reply) for offline login (LitePal). */
class LoginInformation : LitePalSupport() {
    var token: String? = null
    var loginName: String? = null
    var password: String? = null
    var data: String? = null
}
