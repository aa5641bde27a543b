package com.welrevel.znitproject.main.bean

/** Reply of saveHospitalTreatmentRegularRecord; `in`: "1" signed in, "2" signed out, "3" done, "4" too early. */
class DesigatedPersonnelRecord {
    var code: String? = null
    var message: String? = null
    var `in`: String? = null
    var treatmentRecordId: String? = null

    fun isIn(): String? = `in`
}
