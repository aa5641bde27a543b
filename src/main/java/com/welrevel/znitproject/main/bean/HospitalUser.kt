/*
 * Holds a hospital user's option list, ids and two audit permission flags; it does not extend
 * LitePalSupport.
 */
package com.welrevel.znitproject.main.bean

class HospitalUser {
    var operList: MutableList<UserOptionBean>? = null
    var hospitalId: String? = null
    var officeId: String? = null
    var isCanPendingAudits = false
    var isCanDiagnosisAudits = false
}
