/*
 * Declares callbacks that carry JSONObject results, mutable Face and Vein lists, and a sign-in
 * notice with no parameters to an implementing screen.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:领取查询
 */

interface DiagnosticAndTherapeuticCertificationView : BaseView {
    /**
     * Has the same shape as the ChronicDiseaseAuditsView callback of this name, plus an extra Int
     * type argument.
     */
    fun getDiaAutLogInfoAndVeinInfo(jsonTem :JSONObject,idCard:String,type:Int)
    fun getZniDiaList(jsonObj: JSONObject)
    fun getFaceImg(faceList: MutableList<Face>)
    fun getVeinTemplates(veinList: MutableList<Vein>)
    fun diagnosisSignIn()
}
