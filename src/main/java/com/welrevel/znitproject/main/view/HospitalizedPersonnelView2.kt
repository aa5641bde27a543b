/*
 * Declares the same identification, office, save and refresh callbacks as
 * HospitalizedPersonnelView. It adds an office-person download result and a search result that
 * returns Auditor lists for an officeId.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.manager.bean.OfficeModel

interface HospitalizedPersonnelView2 : BaseView {
    fun onIdentifySuccessByZni( idCard:String)
    fun onIdentifySuccessByFace(idCard:String)
    fun onGetOfficeModels(offices:List<OfficeModel>)

    fun onSaveRecordResult(isSuccess: Boolean,errorMsg: String? =null,isOffLine: Boolean = false)
    fun onRefreshData(data: List<Auditor>)
    /**
     * Takes the place of onDownLoadPersonInfoResult from HospitalizedPersonnelView; msg defaults
     * to null.
     */
    fun downLoadOfficePersonsResult(isSuccess: Boolean, msg: String? = null)
    fun onSearchOfficePersons(auditors: List<Auditor>, officeId: String)
}
