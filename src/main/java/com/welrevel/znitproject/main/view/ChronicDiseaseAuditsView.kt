/*
 * Declares the callbacks an implementing screen receives. They cover department and office lists,
 * person and medical-record data, sign-in and sign-out notices, selection results and
 * identification outcomes. Every method returns Unit, so data flows only into the implementer.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.HospitalizedPerson
import com.welrevel.znitproject.main.bean.MedicalRecords
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.bean.OfficeModel

/**
 * 描述:慢性病据登记
 */

interface ChronicDiseaseAuditsView : BaseView {
    fun getHosDeptListByUser(items: List<DepartmentBean>)
    /**
     * Receives the JSONObject and the idCard string it relates to as two separate arguments.
     */
    fun getDiaAutLogInfoAndVeinInfo(jsonTem :JSONObject,idCard:String)
    fun diagnosisSignIn()
    fun diagnosisSignOut()
    fun onGetHospitalPerson(auditors: List<HospitalizedPerson>)
    fun onGetOfficeModels(offices: List<OfficeModel>)
    fun onSelectSuccess(jsonObjList: List<JSONObject>)
    fun onGetPersonInfo(
            diagnosisPerson: HospitalizedPerson,
            medicalRecords: List<MedicalRecords>
    )

    /**
     * errorMsg defaults to null, so callers may omit it. Overrides inherit that default, and
     * Kotlin does not let them restate it.
     */
    fun onSaveRecordResult(errorMsg: String? = null)
    fun onIdentifySuccess(medicalRecords: MedicalRecords, person: HospitalizedPerson, code: Int)
}
