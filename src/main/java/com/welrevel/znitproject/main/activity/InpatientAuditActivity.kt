/*
 * Lists hospitalization audit tasks for the id from App.getParentId(). The task list is loaded
 * through InpatientAuditPresenter, which hands it back through getHospitalizationAuditFormList to
 * fill the adapter. The load runs once in initViews and again each time the sync button is
 * pressed. The upload button passes straight to the presenter. Tapping a row opens
 * InpatientInspectorsActivity with that row's taskId and status.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.os.Bundle

import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.InpatientAuditAdapter
import com.welrevel.znitproject.main.bean.HospitalizationChecklist
import com.welrevel.znitproject.main.presenter.InpatientAuditPresenter
import com.welrevel.znitproject.main.view.InpatientAuditView
import kotlinx.android.synthetic.main.activity_inpatient_audit.*

class InpatientAuditActivity : MvpBaseActivity<InpatientAuditView, InpatientAuditPresenter>(),InpatientAuditView {
    // This presenter is built along with the activity, with the activity as its view, and
    // getMPresenter always returns this same instance.
    private val mPresenter=InpatientAuditPresenter(this)
    override fun getMPresenter(): InpatientAuditPresenter {
       return mPresenter
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_inpatient_audit
    }
    val mAdapter=InpatientAuditAdapter()
    override fun initViews() {
        super.initViews()
        auditSheetList.adapter=mAdapter
        // The adapter is attached before the first load, so the list that comes back has somewhere
        // to go.
        getMPresenter().getInpatientAuditTask(App.getParentId())
    }

    override fun initData() {
        super.initData()
    }
    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener {
            finish()
        }
        synchronous.setOnClickListener {
            // This repeats the load from initViews, and the list it returns replaces the adapter's
            // contents.
            getMPresenter().getInpatientAuditTask(App.getParentId())
        }
        upload.setOnClickListener {
            getMPresenter().upload()
        }

        mAdapter.mOnClick = object : InpatientAuditAdapter.OnClick {
            override fun onClick(item: HospitalizationChecklist, position: Int) {
                Bundle().let {
                    it.putString("taskId", item.taskId)
                    // A null status is sent as an empty string, so the "taskStatus" extra is never
                    // null.
                    it.putString("taskStatus", item.status ?: "")
                    startActivity(Intent(this@InpatientAuditActivity, InpatientInspectorsActivity::class.java)
                            .putExtras(it))
                }
            }
        }
    }

    override fun getHospitalizationAuditFormList(list: List<HospitalizationChecklist>) {
        // The presenter calls this with the fetched tasks, and each call replaces what the adapter
        // held.
        mAdapter.setList(list)
    }
}
