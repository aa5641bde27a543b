package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:在住筛查登记
 */

interface CheckedInPersonView : BaseView {
    /**
     * Faces and veins come through separate callbacks, and neither callback carries the person the
     * list belongs to.
     */
    fun getDiaAutLogInfoNotOuting(list: MutableList<JSONObject>)
    fun getFaceImg(faceList: MutableList<Face>)
    fun getVeinTemplates(veinList: MutableList<Vein>)
    fun diagnosisSignOut()
}
