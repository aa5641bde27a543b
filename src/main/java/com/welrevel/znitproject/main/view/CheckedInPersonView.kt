/*
 * Declares callbacks for an implementing screen: a read-only JSONObject list, read-only Face and
 * Vein lists, and a sign-out notice with no parameters.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:在住筛查登记
 */

interface CheckedInPersonView : BaseView {
    fun getDiaAutLogInfoNotOuting(list: List<JSONObject>)
    fun getFaceImg(faceList: List<Face>)
    fun getVeinTemplates(veinList: List<Vein>)
    fun diagnosisSignOut()
}
