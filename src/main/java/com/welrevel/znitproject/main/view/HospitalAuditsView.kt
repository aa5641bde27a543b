package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView

/**
 * 描述:诊疗人员稽查审核
 */

interface HospitalAuditsView:BaseView {
}
