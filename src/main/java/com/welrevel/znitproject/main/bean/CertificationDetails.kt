/*
 * LitePal row made only of nullable string fields.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Local certification result awaiting upload; certificationType "1" injury, "2" inpatient; result "1" pass, "2" fail. */
class CertificationDetails : LitePalSupport() {
    var agentId: String? = null
    var autPersonId: String? = null
    var bioType: String? = null
    var deptId: String? = null
    var idCard: String? = null
    var identifyTime: String? = null
    var imgPath: String? = null
    var name: String? = null
    var remarks: String? = null
    var result: String? = null
    var taskId: String? = null
    var userId: String? = null
    var visitNo: String? = null
    var certificationType: String? = null
    @JvmField
    var ISAddAgentId: String? = null

    fun setISAddAgentId(value: String?) {
        ISAddAgentId = value
    }
}
