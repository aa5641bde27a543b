/*
 * Shows audit tasks in a vertical RecyclerView using a TaskAuditsAdapter. The adapter starts with
 * an empty list and an empty trailing lambda. The office and hospital ids are read from App once,
 * when the activity object is created. initData adds nothing to the base behaviour, so this class
 * requests no task list.
 */
package com.welrevel.znitproject.main.activity

import android.support.v7.widget.LinearLayoutManager
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.TaskAuditsAdapter
import com.welrevel.znitproject.main.presenter.AuditsTaskPresenter
import com.welrevel.znitproject.main.view.AuditsTaskView
import kotlinx.android.synthetic.main.activity_audits_task.*

class AuditsTaskActivity : MvpBaseActivity<AuditsTaskView, AuditsTaskPresenter>(), AuditsTaskView {
    private val mPresenter = AuditsTaskPresenter(this)
    override fun getMPresenter() = mPresenter
    override fun getLayoutId(): Int = R.layout.activity_audits_task

    private val mAdapter=TaskAuditsAdapter(listOf()){}
    private var  mOfficeId= App.getOfficeId()
    private var  mHospitalId= App.getHospitalId()

    override fun initViews() {
        super.initViews()
        initRecycleView()
    }

    override fun initData() {
        super.initData()
    }

    private fun initRecycleView() {
        recycleViewList.layoutManager= LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        recycleViewList.adapter=mAdapter
    }
}
