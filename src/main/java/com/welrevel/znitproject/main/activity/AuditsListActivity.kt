/*
 * Lists audit tasks in a vertical RecyclerView backed by an AuditsTaskAdapter, with a back control
 * that closes the screen. The presenter is created with this view and handed to the base class
 * through getMPresenter. This class itself makes no presenter call, so the list shows only what
 * the adapter holds.
 */
package com.welrevel.znitproject.main.activity

import android.support.v7.widget.LinearLayoutManager
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.AuditsTaskAdapter
import com.welrevel.znitproject.main.presenter.AuditsListPresenter
import com.welrevel.znitproject.main.view.AuditsListView
import kotlinx.android.synthetic.main.activity_audits_list.*

class AuditsListActivity : MvpBaseActivity<AuditsListView, AuditsListPresenter>(), AuditsListView {
    private val mPresenter = AuditsListPresenter(this)
    override fun getMPresenter() = mPresenter
    override fun getLayoutId(): Int = R.layout.activity_audits_list

    private val mAdapter=AuditsTaskAdapter()

    override fun initViews() {
        super.initViews()
        initRecycleView()
    }

    private fun initRecycleView() {
        recycleViewTasks.layoutManager= LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        recycleViewTasks.adapter=mAdapter
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener { finish() }
    }
}
