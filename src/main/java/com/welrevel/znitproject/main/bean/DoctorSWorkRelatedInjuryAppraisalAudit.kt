/*
 * LitePal row of nullable string fields for one appraisal task; every field defaults to null, so
 * keys missing from parsed JSON stay null.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Work-injury appraisal task (LitePal, fastjson target); status 0 submitted, 1 running, 2 overdue. */
class DoctorSWorkRelatedInjuryAppraisalAudit : LitePalSupport() {
    var taskId: String? = null
    var taskNum: String? = null
    var status: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var completeNum: String? = null
    var deptId: String? = null
    var deptName: String? = null
    var hosId: String? = null
    var hosName: String? = null
    var tTotal: String? = null
    var type: String? = null
    var loginName: String? = null
    var sysUsers: String? = null
}
