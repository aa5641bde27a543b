/*
 * LitePal row for one check, kept as nullable strings; checkTimeStr holds the check time as a
 * string.
 */
package com.welrevel.znitproject.main.bean

import org.litepal.crud.LitePalSupport

/** Local inpatient check record awaiting upload (LitePal). */
class IdentifyRecord : LitePalSupport() {
    var personId: String? = null
    var taskId: String? = null
    var idCard: String? = null
    var name: String? = null
    var room: String? = null
    var bed: String? = null
    var checkTimeStr: String? = null
    var biotype: String? = null
    var photo: String? = null
    var remarks: String? = null
    var operatorId: String? = null
}
