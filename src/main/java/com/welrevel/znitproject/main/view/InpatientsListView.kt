/*
 * Has the same Face and Vein callbacks as InpatientInspectorsView, plus a callback for the
 * inpatient list and an authentication-success notice with no parameters.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:在院患者列表
 */

interface InpatientsListView:BaseView {
    fun getInpatientList(list:List<InpatientInspectors>)
    fun getFaceImg(list: List<Face>, item: InpatientInspectors)
    fun getVeinTemplates(list: List<Vein>, item: InpatientInspectors)
    fun authenticationSuccessful()
}
