/*
 * Declares callbacks that deliver Face and Vein lists, each paired with the Agent item passed
 * alongside it.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein

/**
 * 描述:代理人列表
 */

interface AgentListView:BaseView {
    fun getFaceImg(list: MutableList<Face>, item: Agent)
    fun getVeinTemplates(list: MutableList<Vein>, item: Agent)
}
