package com.welrevel.znitproject.main.bean

/** Treatment item of an office (hospital table). */
class HospitalItem {
    var id: String? = null
    var officeId: String? = null
    var officeIds: String? = null
    var no: String? = null
    var chineseName: String? = null
    var yinpin: String? = null
    var totalName: String? = null
    var remarks: String? = null
}
