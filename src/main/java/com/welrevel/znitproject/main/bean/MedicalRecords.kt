/*
 * Holds one admission and discharge record as nullable strings (person, times, photos, biometric
 * types, remarks, status) plus a mutable checked flag that starts false.
 */
package com.welrevel.znitproject.main.bean

class MedicalRecords {
    var id: String? = null
    var chineseName: String? = null
    var no: String? = null
    var inTimeStr: String? = null
    var offTimeStr: String? = null
    var inPhoto: String? = null
    var outPhoto: String? = null
    var inBioType: String? = null // 入院生物特征类型
    var outBioType: String? = null // 出院生物特征类型
    var treatmentId: String? = null
    var yinpin: String? = null
    var totalName: String? = null // 总名（护士名+病区名）
    var remarksIn: String? = null // 入院备注
    var remarksOut: String? = null // 出院备注
    var status: String? = null //10、验证失败 20、人员类型不一致

    var treatmentItem: String? = null // 项目名称+管理人员 比如：血糖测试(管理员： 张三）
    var checked = false
}
