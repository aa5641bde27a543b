/*
 * Declares the callbacks an implementing screen receives: pending audit and diagnosis data, each
 * paired with its record list, and the logged-in user's details.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.UserOptionBean

/**
 * 描述: 首页视图接口
 */
interface MainView:BaseView {
    /**
     * Receives InHospitalPerson entries together with IdentifyRecord entries in a single call.
     */
    fun onHasAudits(hasPerson: List<InHospitalPerson>, identifyRecord: List<IdentifyRecord>)
    /**
     * Has the same shape as onHasAudits, but carries InDiagnosisPerson entries and DiagnosisRecord
     * entries.
     */
    fun onHasDiagnosis(hasPerson: List<InDiagnosisPerson>, diagnosisRecord: List<DiagnosisRecord>)

    /**
     * 获取用户登录信息成功
     */
    fun onGetLoginUserInfoSuccess(officeId: String, hosCode :String?,examinationTime :Boolean, operList:List<UserOptionBean>, isNineOne: Boolean)
}
