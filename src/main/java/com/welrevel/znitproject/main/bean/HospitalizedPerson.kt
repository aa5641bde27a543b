/*
 * Holds one hospitalized person's identity and treatment fields as nullable strings, plus
 * finger-vein and face status codes, each with a usable check and a getter that turns any other
 * code into a Chinese reason message.
 */
package com.welrevel.znitproject.main.bean

class HospitalizedPerson {
    var id: String? = null
    var remarks: String? = null // 住院号
    var name: String? = null
    var idCard: String? = null
    var treatmentDateStr: String? = null
    var personalCode: String? = null
    var officeId: String? = null
    var officeIds: String? = null

    /*
    * 指静脉状态： 0：人员不存在 1：未建模 2：建模未审核 3：可使用 4：禁用
    * */
    var veinStatus: String? = null
    /**
     * Only the exact string "3" passes; null or any other code gives false.
     */
    fun zniIsCanUse(): Boolean {
        return "3" == veinStatus
    }


    val zniNoUseMessage: String
        get() {
            // Code "3" has no branch and falls through to the unknown-code message, so read this
            // only after zniIsCanUse() returns false; likewise "5" for the face message.
            when (veinStatus) {
                "0" -> return "人员不存在"
                "1" -> return "未建模"
                "2" -> return "建模未审核"
                "4" -> return "指静脉已禁用"
            }
            return "未知的指静脉状态码:" + veinStatus
        }

    /*人脸信息 1：未建模 2：照片建模未认证 3：PC端自助建模 4：手机端自助建模 5：可使用 6：认证失败 7：照片建模待审核 8：照片建模认证失败待审核 9：其他 10：禁用;*/
    var faceStatus: String? = null
    fun faceIsCanUse(): Boolean {
        return "5" == faceStatus
    }

    val faceNoUseMessage: String
        get() {
            when (faceStatus) {
                "1" -> return "未建模"
                "2" -> return "照片建模未认证"
                "3" -> return "PC端自助建模待审核"
                "4" -> return "手机端自助建模待审核"
                "6" -> return "认证失败待审核"
                "7" -> return "照片建模待审核"
                "8" -> return "照片建模认证失败待审核"
                "9" -> return "其他"
                "10" -> return "禁用"
            }
            return "未知的人脸状态码:" + faceStatus
        }
}
