/*
 * Holds LitePal-persisted face data tied to an idCard and treatmentItem, with a numeric update
 * time that starts at 0.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/**
 * 指定人员人脸信息
 */
class DesignatedPersonnelAuditsFaceInfo : LitePalSupport() {
    var idCard: String? = null
    var faceInfo: String? = null
    var treatmentItem: String? = null
    var upDatetime: Long = 0
}
