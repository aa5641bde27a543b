/*
 * Holds a LitePal-persisted record of a person under audit, with string fields for identity, ward
 * location, in/out times, costs and the vein and face statuses. The helper methods read only
 * veinStatus and faceStatus. The two checks say whether each method is usable, and the two message
 * methods turn a status into a display label.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

class Auditor : LitePalSupport() {
    var personId: String? = null
    var idCard: String? = null
    var name: String? = null
    var personalCode: String? = null
    var officeId: String? = null
    var officeIds: String? = null
    var roomNo: String? = null
    var bedNo: String? = null
    var disease: String? = null
    var inTimeStr: String? = null
    var outTimeStr: String? = null
    var inDentify: String? = null
    var outDentify: String? = null
    var totalCost: String? = null
    var insuranceCost: String? = null
    var veinStatus: String? = null
    var faceStatus: String? = null
    var remarks: String? = null
    var checkTimeStr: String? = null

    /**
     * 判断指静脉是否可以使用
     */
    fun zniIsCanUse(): Boolean {
        // Only the exact string "3" counts as usable, so null or any other code gives false.
        return veinStatus == "3"
    }

    /**
     * 判断人脸是否可以使用
     */
    fun faceIsCanUse(): Boolean {
        // Only the exact string "5" counts as usable. Null gives false.
        return faceStatus == "5"
    }

    /**
     * 获取不能使用的指静脉信息
     */
    fun getZniNoUseMessage(): String {
        // "3" is not listed, so a usable status falls into the fallback text, and a null status
        // yields the prefix followed by "null".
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
        // The usable code "5" is not listed, so it ends in the fallback text, as null and unlisted
        // codes do.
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
            else -> "未知的人脸状态码:$faceStatus"
        }
    }
}
