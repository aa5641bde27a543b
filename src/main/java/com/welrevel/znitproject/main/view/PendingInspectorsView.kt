/*
 * Declares the same callback shape as DiagnosisInspectorsView, but for InHospitalPerson. It covers
 * person lookup with ZniInfo and optional face info, identification results, office lists, the
 * pending-audit list, save results and state changes.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.manager.bean.OfficeModel

interface PendingInspectorsView : BaseView {
    /**
     * faceInfo defaults to null; overrides inherit that default and cannot restate it.
     */
    fun onSearchPersonInfo(
            inHospitalPerson: InHospitalPerson,
            data: List<InHospitalPersonZniInfo>,
            faceInfo: InHospitalPersonFaceInfo? = null
    )

    fun onIdentifyByZniSuccess(inHospitalPerson: InHospitalPerson)
    fun onIdentifySuccessByFace(idCard: String)

    fun onGetOfficeModels(offices: List<OfficeModel>)

    /**
     * 患者待审核列表
     */
    fun onGetAllAudits(data: List<InHospitalPerson>)


    /**
     * message is a non-null String, so every call must supply one, even on success.
     */
    fun onSaveRecordResult(inHospitalPerson: InHospitalPerson,isSuccess: Boolean,message:String)


    fun onChangePersonState(isSuccess: Boolean, inHospitalPerson: InHospitalPerson)
}
