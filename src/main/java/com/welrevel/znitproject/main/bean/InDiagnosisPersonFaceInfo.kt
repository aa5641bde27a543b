package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Face image of an InDiagnosisPerson (LitePal). */
class InDiagnosisPersonFaceInfo : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var faceInfo: String? = null
}
