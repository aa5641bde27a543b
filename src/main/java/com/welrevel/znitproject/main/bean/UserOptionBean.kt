/*
 * Describes one personal-center entry (icon resource id, title, status code, message) and defines
 * permission bit flags that combine into a single Int.
 */
package com.welrevel.znitproject.main.bean

/*个人中心项使用的bean*/
class UserOptionBean(var bgDrawable: Int = 0 // 图标id
                     , var title: String? = null // 项目名
                     , var code: Int = 0 // 项目状态码
                     , var message: String? = null // 可用状态
) {
    /**
     * Each flag is its own bit, from 1 shl 0 up to 1 shl 10 = 1024, so or-ing them adds without
     * overlap: OPER_ENROLL or OPER_OUT_HOSPITAL = 1 + 4 = 5, and (value and flag) != 0 tests one
     * flag.
     */
    companion object {
        /*可使用状态stateCode，使用"|"：相当于+*/

        // 可以进行入院住院签到
        const val OPER_ENROLL = 1

        // 可以进行g0住院相关
        const val OPER_G0_HOSPITAL = 1 shl 1

        // 可以进行出院
        const val OPER_OUT_HOSPITAL = 1 shl 2

        // 可以进行出院G0
        const val OPER_IN_HOSPITAL_CHECK_1 = 1 shl 3

        // 可以进行签到入院
        const val OPER_IN_HOSPITAL_CHECK_2 = 1 shl 4

        // 可以进入下级查房
        const val OPER_CHECK_FOR_LOWER = 1 shl 5

        // 可以进入G0
        const val OPER_TUOJI = 1 shl 6

        // 开启出院诊断出院诊断CHECK2
        const val OPEN_IN_DIAGNOSIS_CHECK_2 = 1 shl 7

        // 可以进行工伤审核
        const val WORK_RELATED_INJURY_AUDIT = 1 shl 8

        //可以进行门诊认定
        const val OUTPATIENT_CERTIFICATION = 1 shl 9

        // 可以进行审核
        const val AUDITS = 1 shl 10
    }
}
