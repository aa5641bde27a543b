/*
 * LitePal row for one inpatient of a task. Every field is a nullable string defaulting to null, so
 * JSON keys that are absent stay null, and statuses, times and ids are kept as text without
 * conversion. Extending LitePalSupport lets each object save itself as a row.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Inpatient of an audit task (LitePal, fastjson target). */
class InpatientInspectors : LitePalSupport() {
    var inpatientId: String? = null
    var taskId: String? = null
    var visitNo: String? = null
    var name: String? = null
    var idCard: String? = null
    var sex: String? = null
    var roomNo: String? = null
    var bedNo: String? = null
    var address: String? = null
    var deptId: String? = null
    var disease: String? = null
    var hosDeptId: String? = null
    var hosDeptName: String? = null
    var hosName: String? = null
    var imgPath: String? = null
    var inTime: String? = null
    var outTime: String? = null
    var parentId: String? = null
    var remark: String? = null
    var veinStatus: String? = null
    var faceStatus: String? = null
    var fingerPrintStatus: String? = null
    var inStatus: String? = null
    var auditStatus: String? = null
    var status: String? = null
}
