/*
 * Declares callbacks for the InDiagnosisPerson flow. They cover person lookup with its ZniInfo
 * list and optional face info, identification results, office lists, the pending-audit list, save
 * results and state changes.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.manager.bean.OfficeModel

/**
 * 描述: 慢病核查视图接口
 */
interface DiagnosisInspectorsView : BaseView {
    /**
     * faceInfo defaults to null, so callers may pass only the person and the data list.
     */
    fun onSearchPersonInfo(
        inDiagnosisPerson: InDiagnosisPerson,
        data: List<InDiagnosisPersonZniInfo>,
        faceInfo: InDiagnosisPersonFaceInfo? = null
    )

    fun onIdentifyByZniSuccess(person: InDiagnosisPerson)
    fun onIdentifySuccessByFace(idCard: String)

    fun onGetOfficeModels(offices: List<OfficeModel>)

    /**
     * 患者待审核列表
     */
    fun onGetAllAudits(data: List<InDiagnosisPerson>)


    /**
     * message is a non-null String, so every call must supply one, even when isSuccess is true.
     */
    fun onSaveRecordResult(inHospitalPerson: InDiagnosisPerson, isSuccess: Boolean, message: String)


    /**
     * Passes isSuccess together with the InDiagnosisPerson it concerns.
     */
    fun onChangePersonState(isSuccess: Boolean, inHospitalPerson: InDiagnosisPerson)
}
