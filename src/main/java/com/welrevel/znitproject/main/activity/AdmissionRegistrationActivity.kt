/*
 * Admission screen with two tabs: a registration form and the inpatient list, shown in a
 * ViewPager. After a registration succeeds, the form fragment calls back and the list fragment
 * reloads its data, so the second tab reflects the new admission.
 */
package com.welrevel.znitproject.main.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.main.fragment.InpatientsListFragment
import com.welrevel.znitproject.manager.AdmissionRegistrationFragment
import kotlinx.android.synthetic.main.activity_admission_registration.*

class AdmissionRegistrationActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_admission_registration
    private lateinit var mAdmissionRegistrationFragment: AdmissionRegistrationFragment
    private lateinit var mInpatientsListFragment: InpatientsListFragment
    override fun initViews() {
        super.initViews()
        tvTitle.text = "入院登记"
        mAdmissionRegistrationFragment = AdmissionRegistrationFragment()
        mInpatientsListFragment = InpatientsListFragment()
        // The same list fragment instance that the pager shows is refreshed, so the refresh must
        // use this field rather than a new fragment.
        mAdmissionRegistrationFragment.setAdmissionSuccessful(object : AdmissionRegistrationFragment.AdmissionSuccessful {
            override fun admissionSuccessful() {
                mInpatientsListFragment.getData()
            }

        })
        // The fragment order must match the titles array in ViewPagerAdapter: registration first,
        // then the list.
        val fragmentList = arrayOf(
                mAdmissionRegistrationFragment,
                mInpatientsListFragment
        ).toList()
        viewpager.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewpager)
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener {
            finish()
        }
    }

    class ViewPagerAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        /**
         * The number of titles must be at least the number of fragments; getPageTitle indexes this
         * array by position, so a third fragment would make it throw.
         */
        val titles = arrayOf("入院登记", "住院人员")
        override fun getItem(i: Int): Fragment {
            return mFragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
}
