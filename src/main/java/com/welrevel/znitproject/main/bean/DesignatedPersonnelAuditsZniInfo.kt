package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Cached vein template of a designated person for one treatment item (LitePal). */
class DesignatedPersonnelAuditsZniInfo : LitePalSupport() {
    var idCard: String? = null
    var treatmentItem: String? = null
    var template: String? = null
    var generateTime: String? = null
}
