/*
 * Holds a LitePal-persisted designated-person record with enrollment dates and statuses for finger
 * vein and face, plus a treatmentItem. Its checks and messages use the same codes as Auditor: vein
 * is usable only at "3", face only at "5", and other codes map to labels or a fallback.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/**
 * 指定人员管理
 */
class DesignatedPersonnelAudits : LitePalSupport() {
    var faceEnrollDate: String? = null
    var faceStatus: String? = null
    var idCard: String? = null
    var name: String? = null
    var officeId: String? = null
    var officeIds: String? = null
    var remarks: String? = null
    var treatmentItem: String? = null
    var veinEnrollDate: String? = null
    var veinStatus: String? = null

    /**
     * 判断指静脉是否可以使用
     */
    fun zniIsCanUse(): Boolean {
        // Any value but "3", null included, gives false.
        return veinStatus == "3"
    }

    /**
     * 判断人脸是否可以使用
     */
    fun faceIsCanUse(): Boolean {
        return faceStatus == "5"
    }

    /**
     * 获取不能使用的指静脉信息
     */
    fun getZniNoUseMessage(): String {
        // "3" has no branch, so a usable vein status returns the fallback text.
        return when (veinStatus) {
            "0" -> "人员不存在"
            "1" -> "未建模"
            "2" -> "建模未审核"
            "4" -> "指静脉已禁用"
            else -> "未知的指静脉状态码:$veinStatus"
        }
    }

    /**
     * 获取不能使用的人脸信息
     */
    fun getFaceNoUseMessage(): String {
        return when (faceStatus) {
            "1" -> "未建模"
            "2" -> "照片建模未认证"
            "3" -> "PC端自助建模待审核"
            "4" -> "手机端自助建模待审核"
            "6" -> "认证失败待审核"
            "7" -> "照片建模待审核"
            "8" -> "照片建模认证失败待审核"
            "9" -> "其他"
            "10" -> "禁用"
            else -> "未知的人脸状态码:" + faceStatus
        }
    }
}
