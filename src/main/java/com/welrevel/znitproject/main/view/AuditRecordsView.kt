/*
 * Declares one callback that delivers a mutable list of fastjson JSONObject entries to the
 * implementing screen.
 */
package com.welrevel.znitproject.main.view

import com.alibaba.fastjson.JSONObject
import com.fy.quickdev.mvp.BaseView

interface AuditRecordsView:BaseView {
    fun getTskInfoMonthList(list: MutableList<JSONObject>)
}
