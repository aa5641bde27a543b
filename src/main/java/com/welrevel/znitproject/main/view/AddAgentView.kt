/*
 * Declares one callback through which an implementing screen receives a single Agent item.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.Agent

interface AddAgentView:BaseView {
    fun succeed(item:Agent)
}
