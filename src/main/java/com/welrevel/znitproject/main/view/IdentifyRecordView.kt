/*
 * Mirrors IdentifyDiagnosisView but loads IdentifyRecord entries; the upload result's errorMsg
 * likewise defaults to null.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.IdentifyRecord

/**
 * 描述:慢病用户鉴定记录
 */


interface IdentifyRecordView : BaseView {
    fun onLoadIdentifyRecord(data: List<IdentifyRecord>)
    fun onUpLoadResult(isSuccess: Boolean, errorMsg: String? = null)
}
