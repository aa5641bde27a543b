package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView

/**
 * 描述:拟审任务detail
 */

interface AuditsTaskView : BaseView {
}
