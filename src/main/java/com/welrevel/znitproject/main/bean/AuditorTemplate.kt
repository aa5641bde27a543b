package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Cached vein template of an auditor (LitePal). */
class AuditorTemplate : LitePalSupport() {
    var personId: String? = null
    var template: String? = null
}
