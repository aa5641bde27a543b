/*
 * Shows two fragments, IdentifyRecordFragment and IdentifyDiagnosisFragment, as swipeable pages
 * with a tab bar. initViews builds both fragments, hands them to the nested ViewPagerAdapter, may
 * jump to the second page, then links the tabs to the pager. onActivityResult passes each result
 * on to every fragment the support fragment manager holds.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.main.fragment.IdentifyDiagnosisFragment
import com.welrevel.znitproject.main.fragment.IdentifyRecordFragment
import kotlinx.android.synthetic.main.activity_identify_record.*

class IdentifyRecordActivity : BaseActivity() {

    private lateinit var mIdentifyDiagnosisFragment: IdentifyDiagnosisFragment
    private lateinit var mIdentifyRecordFragment: IdentifyRecordFragment
    override fun getLayoutId(): Int {
        return R.layout.activity_identify_record
    }
    override fun initViews() {
        super.initViews()
        mIdentifyRecordFragment = IdentifyRecordFragment()
        mIdentifyDiagnosisFragment = IdentifyDiagnosisFragment()
        // The list order fixes the page indices: 0 is the record fragment and 1 is the diagnosis
        // fragment, matching the order of titles in the adapter.
        val fragments = listOf<Fragment>(mIdentifyRecordFragment, mIdentifyDiagnosisFragment)
        viewpager.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // Open directly on the diagnosis tab when requested
        if (intent.getBooleanExtra("key_is_check_diagnosis", false)) {
            // Index 1 is the diagnosis fragment. If the extra is absent it defaults to false, so
            // the pager stays on page 0.
            viewpager.setCurrentItem(1, true)
        }
        // This runs after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewpager)
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener {
            finish()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment the manager holds gets the same requestCode, resultCode and data.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }


    class ViewPagerAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        /**
         * The titles are read by position, so the array needs at least as many entries as
         * mFragments.
         */
        val titles = arrayOf("住院稽核人员记录", "诊疗人员记录")

        override fun getItem(position: Int): Fragment = mFragments[position]

        override fun getPageTitle(position: Int): CharSequence? = titles[position]

        override fun getCount(): Int = mFragments.size
    }
}
