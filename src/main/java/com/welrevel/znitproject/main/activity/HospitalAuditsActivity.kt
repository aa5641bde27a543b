/*
 * Hosts a two-page ViewPager with tabs, with the hospitalized-personnel list first and the
 * pending-inspectors list second. initViews builds the pages and may jump to the second one.
 * Activity results are passed on to every attached fragment. The back key is held by the first
 * page while it reports offline.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.fragment.HospitalizedPersonnelFragment2
import com.welrevel.znitproject.main.fragment.PendingInspectorsFragment
import com.welrevel.znitproject.main.presenter.HospitalAuditsPresenter
import com.welrevel.znitproject.main.view.HospitalAuditsView
import kotlinx.android.synthetic.main.activity_hospital_audits.*

class HospitalAuditsActivity : MvpBaseActivity<HospitalAuditsView, HospitalAuditsPresenter>(), HospitalAuditsView {
    companion object {
        public const val KEY_IS_CHECK_AUDITS = "key_is_check_audits"
    }

    private val mPresenter = HospitalAuditsPresenter(this)
    private val layoutId = R.layout.activity_hospital_audits
    // Set in initViews and read in onBackPressed, so back handling depends on initViews having
    // already run.
    private lateinit var mHospitalizedPersonnelFragment: HospitalizedPersonnelFragment2
    override fun getMPresenter(): HospitalAuditsPresenter = mPresenter

    override fun getLayoutId(): Int = layoutId
    override fun initViews() {
        super.initViews()
        mHospitalizedPersonnelFragment = HospitalizedPersonnelFragment2()
        val list = listOf(
                mHospitalizedPersonnelFragment,
                PendingInspectorsFragment()
        )
        vp.adapter = VpAdapter(supportFragmentManager, list)
        // When KEY_IS_CHECK_AUDITS is true the pager opens on index 1, the pending-inspectors
        // page; the tabs are wired only after this step.
        if (intent.getBooleanExtra(KEY_IS_CHECK_AUDITS, false)) {
            vp.setCurrentItem(1, true)
        }
        tabLayout.setupWithViewPager(vp);
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener { onBackPressed() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to every fragment in the manager, so each page sees each result
        // whatever request code it carries.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (mHospitalizedPersonnelFragment.isOffline) {
            // While offline, leaving is deferred: super.onBackPressed runs only when showInfo
            // invokes this callback.
            mHospitalizedPersonnelFragment.showInfo {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    class VpAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        /**
         * Titles are matched to fragments by index, so the list passed in must keep this order and
         * hold no more than two entries.
         */
        private val titles = arrayOf("住院人员", "待稽核人员")
        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getItem(position: Int): Fragment = mFragments[position]

        override fun getCount(): Int = mFragments.size

    }
}
