/*
 * Declares one callback that hands the implementing screen a mutable list of fastjson JSONObject
 * rows.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView

/**
 * 描述:审核任务列表详情
 */

interface AuditOrderDetailsView:BaseView {
    fun getTaskDetailList(list: MutableList<JSONObject>)
}
