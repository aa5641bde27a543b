/*
 * Lists work-injury appraisal audit tasks and lets the user open one, resync the list or upload.
 * The value from App.getRoles() decides both the adapter's isDoctor flag and which presenter fetch
 * runs. "1001" fetches by App.getUserID() and "1002" by App.getSubUserId(), while any other role
 * sets neither and loads nothing. The fetched list reaches the adapter through
 * getHandleManualInjuryAuditsTask.
 */
package com.welrevel.znitproject.main.activity

import android.os.Bundle
import android.content.Intent
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.IdentificationOfWorkInjuriesAdapter
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit
import com.welrevel.znitproject.main.presenter.IdentificationOfWorkInjuriesPresenter
import com.welrevel.znitproject.main.view.IdentificationOfWorkInjuriesView
import kotlinx.android.synthetic.main.activity_identification_of_work_injuries.*

class IdentificationOfWorkInjuriesActivity : MvpBaseActivity<IdentificationOfWorkInjuriesView, IdentificationOfWorkInjuriesPresenter>(), IdentificationOfWorkInjuriesView {
    private val layoutId = R.layout.activity_identification_of_work_injuries
    override fun getLayoutId(): Int = layoutId

    private val mPresenter = IdentificationOfWorkInjuriesPresenter(this)
    override fun getMPresenter(): IdentificationOfWorkInjuriesPresenter = mPresenter

    val mAdapter = IdentificationOfWorkInjuriesAdapter()

    override fun initViews() {
        super.initViews()
        auditSheetList.adapter = mAdapter
        if (App.getRoles() == "1001") {
            mAdapter.isDoctor = false
        } else if (App.getRoles() == "1002") {
            mAdapter.isDoctor = true
        }

    }

    // Fetches on every resume, so the list reloads after returning from InspectorsListActivity as
    // well as on first display.
    override fun onResume() {
        super.onResume()
        if (App.getRoles() == "1001") {
            mPresenter.getHandleManualInjuryAuditsTask(App.getUserID())
        } else if (App.getRoles() == "1002") {
            mPresenter.getDoctorSWorkInjuryEvaluationTask(App.getSubUserId())
        }
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener {
            finish()
        }
        // The sync button repeats the same role-based fetch as onResume.
        synchronous.setOnClickListener {
            if (App.getRoles() == "1001") {
                mPresenter.getHandleManualInjuryAuditsTask(App.getUserID())
            } else if (App.getRoles() == "1002") {
                mPresenter.getDoctorSWorkInjuryEvaluationTask(App.getSubUserId())
            }
        }
        upload.setOnClickListener {
            mPresenter.upload()
        }
        // Tapping a row opens InspectorsListActivity with the task id, end time and status; a null
        // end time or status is sent as an empty string.
        mAdapter.mOnClick = object : IdentificationOfWorkInjuriesAdapter.OnClick {
            override fun onClick(item: DoctorSWorkRelatedInjuryAppraisalAudit, position: Int) {
                val bundle = Bundle()
                bundle.putString("taskId", item.taskId)
                bundle.putString("endTime", item.endTime ?: "")
                bundle.putString("taskStatus", item.status ?: "")
                startActivity(Intent(this@IdentificationOfWorkInjuriesActivity, InspectorsListActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun getHandleManualInjuryAuditsTask(list: MutableList<DoctorSWorkRelatedInjuryAppraisalAudit>) {
        mAdapter.setList(list)
    }

    // Only shows a toast; the task list is not fetched again after an upload.
    override fun theUploadIsComplete() {
       ToastUitl.showShort("上传成功")
    }
}
