/*
 * Shows the task details of one audit sheet. The screen sets its title, shows the sheet number
 * from the "auditSheetNum" extra, and asks the presenter to load the details for "auditSheetId".
 * The presenter answers through getTaskDetailList, which hands the JSONObject rows to the adapter.
 * Without extras the list stays empty and no request is made.
 */
package com.welrevel.znitproject.main.activity

import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.AuditOrderDetailsAdapter
import com.welrevel.znitproject.main.presenter.AuditOrderDetailsPresenter
import com.welrevel.znitproject.main.view.AuditOrderDetailsView

class AuditOrderDetailsActivity : MvpBaseActivity<AuditOrderDetailsView, AuditOrderDetailsPresenter>(), AuditOrderDetailsView {

    private val mPresenter = AuditOrderDetailsPresenter(this)
    override fun getMPresenter() = mPresenter

    override fun getLayoutId(): Int = R.layout.activity_audit_order_details

    private val mAdapter = AuditOrderDetailsAdapter()

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tvTitle).text = "籍核任务详情"

        // The adapter is attached before the extras check, so the list has an adapter even when
        // initViews returns early.
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        if (intent?.extras == null) {
            return
        }
        intent?.extras?.let {
            findViewById<TextView>(R.id.Number).text = "稽核单号：" + it.getString("auditSheetNum")
            // getString returns null when the key is absent, and that null is passed to the
            // presenter as it is.
            mPresenter.getTaskDetailList(it.getString("auditSheetId"))
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Each call replaces the adapter's rows with the given list.
     */
    override fun getTaskDetailList(list: MutableList<JSONObject>) {
        mAdapter.setList(list)
    }
}
