/*
 * Declares the callbacks an implementing screen receives for designated-personnel audits. They
 * cover identification and selection results, refreshed and searched lists, hospital items, office
 * lists, and download and save outcomes. The select1N and on1NAuthen callbacks are also declared
 * here. Most payloads are DesignatedPersonnelAudits records; the authentication results carry
 * Admin entries instead.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.HospitalItem
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.OfficeModel

interface DesignatedPersonnelAuditsView : BaseView {
    fun onIdentifySuccess(designatedPersonnelAudits: DesignatedPersonnelAudits, code: Int)
    fun onSelectSuccess(mutableList: MutableList<DesignatedPersonnelAudits>)
    fun onRefreshData(data: List<DesignatedPersonnelAudits>)
    fun getHospitemSuccess(arrayList: MutableList<HospitalItem>)
    /**
     * isSuccess is an Int here, not a Boolean, and record and errorMsg
     * default to null.
     */
    fun onSaveRecordResult(designatedPersonnelAudits: DesignatedPersonnelAudits,type:Int, isSuccess: Int,record: DesigatedPersonnelRecord? =null, errorMsg: String? =null)
    /**
     * 科室列表
     */
    fun onGetOfficeModels(officeModels: List<OfficeModel>)
    /**
     * isSuccess carries the outcome, and msg defaults to null, so a caller may pass only the flag.
     */
    fun downLoadOfficePersonsResult(isSuccess: Boolean, msg: String? = null)
    /**
     * The auditor list comes paired with an officeId string, which lets the implementer tell which
     * office the list belongs to.
     */
    fun onSearchOfficePersons(auditors: List<DesignatedPersonnelAudits>, officeId: String)
    fun select1NSuccess(zniInfo: DesignatedPersonnelAudits)
    /**
     * msg defaults to null, so a failure may be reported without any text.
     */
    fun on1NAuthenfailed(msg: String? = null)
    fun on1NAuthenSuccess(admin: Admin)
    /**
     * Unlike on1NAuthenSuccess, which takes one Admin, this callback receives a list of Admin
     * entries.
     */
    fun on1NAuthenTwo(admins: List<Admin>)

}
