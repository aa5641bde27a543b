/*
 * Declares callbacks for a loaded DiagnosisRecord list and for an upload result whose errorMsg
 * defaults to null.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.DiagnosisRecord

/**
 * 描述:重症识别用户鉴定记录
 */
interface IdentifyDiagnosisView : BaseView {
    fun onLoadDiagnosisRecord(data: List<DiagnosisRecord>)
    fun onUpLoadResult(isSuccess: Boolean, errorMsg: String? = null)
}
