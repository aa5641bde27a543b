/*
 * Declares one callback that delivers a read-only list of HospitalizationChecklist entries to the
 * implementing screen.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.HospitalizationChecklist

/**
 * 描述:在院患者审核
 */

interface InpatientAuditView:BaseView {
    fun getHospitalizationAuditFormList(list: List<HospitalizationChecklist>)
}
