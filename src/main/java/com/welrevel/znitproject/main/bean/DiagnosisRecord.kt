package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Local diagnosis check record awaiting upload; recordType "3" is a designated-item record (taskId = officeId, treatmentRecordId = treatment item). */
class DiagnosisRecord : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var idCard: String? = null
    var name: String? = null
    var disease: String? = null
    var treatmentRecordId: String? = null
    var checkTimeStr: String? = null
    var biotype: String? = null
    var photo: String? = null
    var remarks: String? = null
    var operatorId: String? = null
    var recordType: String? = null
}
