package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Vein template of an InHospitalPerson (LitePal). */
class InHospitalPersonZniInfo : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var template: String? = null
}
