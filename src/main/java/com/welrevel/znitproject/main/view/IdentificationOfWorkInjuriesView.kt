/*
 * Declares two callbacks: one delivers a mutable list of DoctorSWorkRelatedInjuryAppraisalAudit
 * tasks, and the other is an upload-complete notice with no parameters.
 */
package com.welrevel.znitproject.main.view

import com.fy.quickdev.mvp.BaseView
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit

/**
 * 描述:工伤数据上传
 */

interface IdentificationOfWorkInjuriesView : BaseView {
    fun getHandleManualInjuryAuditsTask(list: MutableList<DoctorSWorkRelatedInjuryAppraisalAudit>)
    //拟审任务中数据上传完成
    fun theUploadIsComplete()
}
