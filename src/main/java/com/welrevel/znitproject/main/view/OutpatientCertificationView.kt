/*
 * Declares callbacks for department lists, a JSONObject certification result with a student-check
 * flag, a details-added notice, and Face and Vein lists.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.manager.bean.DepartmentBean

/**
 * 描述:门诊认证
 */

interface OutpatientCertificationView:BaseView {
    //根据登陆用户获取所分配的科室
    fun getHosDeptListByUser(list:List<DepartmentBean>)
    fun getOutpatientCertification(result:JSONObject,isStudentCheck:Boolean)
    fun addOutpatientCertificationCertificationDetails()
    /**
     * Each list arrives with the idCard and a time string: faceTime here, and veinTime in the vein
     * callback.
     */
    fun getFaceImg(list: MutableList<Face>, idCard:String,faceTime:String)
    fun getVeinTemplates(list: MutableList<Vein>, idCard:String,veinTime:String)
}
