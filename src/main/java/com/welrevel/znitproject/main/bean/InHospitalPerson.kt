package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Inpatient of an issued audit task (LitePal); state 1 pending, 2 vein, 3 face, 4 manual; jiheTime 0 = not checked. */
class InHospitalPerson : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var idCard: String? = null
    var name: String? = null
    var personalCode: String? = null
    var officeId: String? = null
    var officeIds: String? = null
    var roomNo: String? = null
    var bedNo: String? = null
    var disease: String? = null
    var startDate: String? = null
    var deadLine: String? = null
    var state: Int = 1
    var jiheTime: Long = 0
}
