/*
 * Declares callbacks that deliver a list of InpatientInspectors entries, plus Face and Vein lists,
 * each paired with an InpatientInspectors item.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:在院患者核查
 */

interface InpatientInspectorsView:BaseView {
    fun getInPatientByTask(list: List<InpatientInspectors>)
    fun getFaceImg(list: List<Face>, item: InpatientInspectors)
    fun getVeinTemplates(list: List<Vein>, item: InpatientInspectors)
}
