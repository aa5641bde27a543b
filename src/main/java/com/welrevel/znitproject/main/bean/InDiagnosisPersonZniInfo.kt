package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Vein template of an InDiagnosisPerson (LitePal). */
class InDiagnosisPersonZniInfo : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var template: String? = null
}
