/*
 * LitePal row for one injured person of a task, built only from nullable string properties so that
 * each maps to one column. Nested data such as agents and subUsers is kept as strings rather than
 * child objects. The status fields are text too, so comparisons must be made against string
 * values.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Injured person of a work-injury task (LitePal, fastjson target); agents and subUsers hold JSON text. */
class Inspectors : LitePalSupport() {
    var autPersonId: String? = null
    var taskId: String? = null
    var idCard: String? = null
    var name: String? = null
    var sex: String? = null
    var status: String? = null
    var veinStatus: String? = null
    var faceStatus: String? = null
    var fingerprintStatus: String? = null
    var agents: String? = null
    var subUsers: String? = null
    var checkupBatch: String? = null
    var content: String? = null
    var declareMethod: String? = null
    var deptId: String? = null
    var deptName: String? = null
    var hosDeptId: String? = null
    var hosDeptName: String? = null
    var identifyPurpose: String? = null
    var injuryTime: String? = null
    var insuredStatus: String? = null
    var remark: String? = null
    var unit: String? = null
    var loginName: String? = null
}
