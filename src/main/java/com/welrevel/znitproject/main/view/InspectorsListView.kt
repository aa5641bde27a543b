/*
 * Declares callbacks that deliver a mutable Inspectors list, plus mutable Face and Vein lists,
 * each paired with an Inspectors item.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:拟审任务列表
 */

interface InspectorsListView:BaseView {
    fun getHandlingArtificialInjuries(list: MutableList<Inspectors>)
    fun getFaceImg(list: MutableList<Face>, inspector: Inspectors)
    fun getVeinTemplates(list: MutableList<Vein>, inspector: Inspectors)
}
