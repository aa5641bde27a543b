/*
 * Declares callbacks for identification by Zni or by face, office lists, save and download
 * results, and refreshed Auditor lists.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.manager.bean.OfficeModel

interface HospitalizedPersonnelView : BaseView {
    fun onIdentifySuccessByZni(idCard: String)
    fun onIdentifySuccessByFace(idCard: String)
    fun onGetOfficeModels(offices: List<OfficeModel>)
    /**
     * errorMsg defaults to null and isOffLine defaults to false, so a plain online success call
     * needs only isSuccess.
     */
    fun onSaveRecordResult(isSuccess: Boolean,errorMsg: String? =null,isOffLine: Boolean = false)
    fun onRefreshData(data: List<Auditor>)
    fun onDownLoadPersonInfoResult(isSuccess: Boolean,errorMsg: String? =null)

}
