/*
 * Declares one save-result callback; only isDiagnosis and isSuccess are required, and the other
 * three arguments have defaults.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView

interface ManualAuthenticationView : BaseView {
    fun onSaveRecordResult(isDiagnosis:Boolean,isSuccess: Boolean,errorMsg: String? =null,isOffLine: Boolean =false, successTime:String? =null)
}
