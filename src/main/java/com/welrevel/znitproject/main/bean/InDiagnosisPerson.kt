package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Diagnosis person of an issued audit task (LitePal); state and jiheTime as in InHospitalPerson. */
class InDiagnosisPerson : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var idCard: String? = null
    var name: String? = null
    var personalCode: String? = null
    var treatmentRecordId: String? = null
    var disease: String? = null
    var officeId: String? = null
    var officeIds: String? = null
    var startDate: String? = null
    var deadLine: String? = null
    var state: Int = 1
    var jiheTime: Long = 0
}
