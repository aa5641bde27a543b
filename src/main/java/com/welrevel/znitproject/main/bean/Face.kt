package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Face of a person (LitePal, fastjson target); faceImg is Base64; isAdd "true" = collected offline. */
class Face : LitePalSupport() {
    var idCard: String? = null
    var name: String? = null
    var faceImg: String? = null
    var template: String? = null
    var sex: String? = null
    var createBy: String? = null
    var deptId: String? = null
    var isAdd: String? = null
}
