package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Vein template of a person (LitePal, fastjson target); 704 chars for H1, 960 for H1C; isAdd "true" = collected offline. */
class Vein : LitePalSupport() {
    var idCard: String? = null
    var name: String? = null
    var fingerNo: String? = null
    var template: String? = null
    var veinImg: String? = null
    var createBy: String? = null
    var deptId: String? = null
    var isAdd: String? = null
}
