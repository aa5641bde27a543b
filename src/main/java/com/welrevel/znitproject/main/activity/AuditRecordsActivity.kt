/*
 * Shows audit records for one of four categories, chosen by tabs. The activity builds the tabs and
 * attaches the adapter, then asks the presenter for the list of tab 0. Each tab selection sets the
 * adapter's type, requests that tab's list and relabels the three column headers. The presenter
 * hands results back through getTskInfoMonthList, which replaces the adapter's contents, so the
 * adapter type and the requested category must stay in step.
 */
package com.welrevel.znitproject.main.activity

import android.support.design.widget.TabLayout
import com.alibaba.fastjson.JSONObject
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.AuditRecordsAdapter
import com.welrevel.znitproject.main.presenter.AuditRecordsPresenter
import com.welrevel.znitproject.main.view.AuditRecordsView
import kotlinx.android.synthetic.main.activity_audit_records.*

class AuditRecordsActivity : MvpBaseActivity<AuditRecordsView, AuditRecordsPresenter>(),AuditRecordsView {

    private val mPresenter = AuditRecordsPresenter(this)
    override fun getMPresenter() = mPresenter
    override fun getLayoutId(): Int = R.layout.activity_audit_records
    private val mAdapter=AuditRecordsAdapter(this@AuditRecordsActivity)

    override fun initViews() {
        super.initViews()
        tvTitle.text="稽核情况分析(最近一个月)"
        // Tab order fixes the category index: positions 0 to 3 serve as both the adapter type and
        // the request argument.
        val titles = listOf("住院", "慢性病","门诊","康复理疗")
        for (title in titles)
        {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        recyclerview.adapter=mAdapter
        // Type 0 matches the first tab and the initial request made in initData.
        mAdapter.type = 0
    }

    override fun initData() {
        super.initData()
        mPresenter.getTskInfoMonthList(0.toString())
    }
    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener { finish() }

        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // The type is set before the request so that the returned list is shown with
                    // this tab's type.
                    mAdapter.type = it.position
                    mPresenter.getTskInfoMonthList(it.position.toString())

                    // Only tab 0 has its own header labels; tabs 1 to 3 share the same three.
                    when(it.position){
                        0->{
                            one.text= "稽核单号"
                            two.text= "下发时间"
                            three.text= "状态"
                        }
                        1->{
                            one.text= "姓名"
                            two.text= "身份证号码"
                            three.text= "状态"
                        }
                        2->{
                            one.text= "姓名"
                            two.text= "身份证号码"
                            three.text= "状态"
                        }
                        3->{
                            one.text= "姓名"
                            two.text= "身份证号码"
                            three.text= "状态"
                        }
                    }
                }
            }
        })
    }

    override fun getTskInfoMonthList(list: MutableList<JSONObject>) {
mAdapter.setList(list)
    }
}
