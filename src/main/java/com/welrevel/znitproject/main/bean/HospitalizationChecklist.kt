/*
 * LitePal row for one inpatient task; every field is a nullable string that stays null unless it
 * is set or parsed.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Inpatient audit task (LitePal, fastjson target). */
class HospitalizationChecklist : LitePalSupport() {
    var taskId: String? = null
    var taskNum: String? = null
    var status: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var completeNum: String? = null
    var deptId: String? = null
    var hosId: String? = null
    var tTotal: String? = null
    var type: String? = null
}
