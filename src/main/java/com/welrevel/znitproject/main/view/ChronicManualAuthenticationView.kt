/*
 * Declares three result callbacks: a success notice with no parameters and two save results whose
 * optional arguments default to null.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord

/**
 * 描述: 手动认证
 */

interface 
ChronicManualAuthenticationView : BaseView {
    fun onAuthenticationSuccessful()
    // 指定人员手动认证保存结果（成功/失败）
    fun onSaveRecordDesigatedResult(isSuccess: Boolean,record: DesigatedPersonnelRecord? =null,errorMsg: String? =null)
    fun onSaveRecordResult(errorMsg: String? =null)
}
