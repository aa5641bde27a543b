package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Agent of an injured person (LitePal, fastjson); isAdd "true" = added offline, not yet uploaded. */
class Agent : LitePalSupport() {
    var autPersonId: String? = null
    var createBy: String? = null
    var idCard: String? = null
    var name: String? = null
    var faceStatus: String? = null
    var veinStatus: String? = null
    var fingerprintStatus: String? = null
    var visitNo: String? = null
    var isAdd: String? = null

    /** Same value as isAdd (some callers write `add`). */
    var add: String?
        @JvmName("add") get() = isAdd
        @JvmName("add") set(value) {
            isAdd = value
        }
}
