/*
 * Shows three audit pages in a ViewPager with tabs: diagnosis-and-treatment certification,
 * checked-in persons and designated persons. initViews builds the fragments once and links them so
 * that a successful admission in the certification page reloads the checked-in list. A page
 * listener records whether the designated-persons page is showing; that flag and the tv1N button
 * both lead to start1NIdentify in that page's fragment. Key events with code 262 trigger the same
 * identification, and activity results are passed on to every fragment the support manager holds.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.fragment.CheckedInPersonFragment
import com.welrevel.znitproject.main.fragment.ChronicDiseaseAuditsFragment
import com.welrevel.znitproject.main.fragment.DesignatedPersonnelAuditsFragment
import com.welrevel.znitproject.main.fragment.DiagnosisInspectorsFragment
import com.welrevel.znitproject.main.fragment.DiagnosticAndTherapeuticCertificationFragment
import com.welrevel.znitproject.utils.Util
import kotlinx.android.synthetic.main.activity_chronic_disease_audits.*

class ChronicDiseaseAuditsActivity : BaseActivity() {
    companion object {
        /**
         * Boolean extra; when true the pager opens on index 1, the checked-in persons page.
         */
        const val KEY_IS_CHECK_DIAGNOSIS = "key_is_check_diagnosis"
    }

    override fun getLayoutId(): Int = R.layout.activity_chronic_disease_audits
    // Created in initViews and kept for the activity's lifetime, so the listener, the button and
    // onKeyDown can call into them directly.
    private lateinit var mChronicDiseaseAuditsFragment: ChronicDiseaseAuditsFragment
    private lateinit var mDiagnosisInspectorsFragment: DiagnosisInspectorsFragment
    private lateinit var mDesignatedPersonnelAuditsFragment: DesignatedPersonnelAuditsFragment
    private lateinit var mDiagnosticAndTherapeuticCertificationFragment: DiagnosticAndTherapeuticCertificationFragment
    private lateinit var mCheckedInPersonFragment: CheckedInPersonFragment

    // Changed only by onPageSelected and read only by onKeyDown.
    private var isDesignated = false // 是否在指定人员页（支持1N识别）

    override fun onResume() {
        super.onResume()
    }

    override fun initViews() {
        super.initViews()
        mChronicDiseaseAuditsFragment = ChronicDiseaseAuditsFragment()
        mDiagnosisInspectorsFragment = DiagnosisInspectorsFragment()
        mDesignatedPersonnelAuditsFragment = DesignatedPersonnelAuditsFragment()
        mDiagnosticAndTherapeuticCertificationFragment = DiagnosticAndTherapeuticCertificationFragment()  //诊疗认证
        mCheckedInPersonFragment = CheckedInPersonFragment()
        // When certification reports a successful admission, the checked-in page fetches its data
        // again, so it is current when the user switches to it.
        mDiagnosticAndTherapeuticCertificationFragment.admissionSuccessful = object : DiagnosticAndTherapeuticCertificationFragment.AdmissionSuccessful {
            override fun admissionSuccessful() {
                mCheckedInPersonFragment.getData()
            }
        }

        // These fragments are paged, in this order (page 2: designated persons, see onPageSelected);
        // it must match the order of titles in ViewPagerAdapter.
        val fragments =
            arrayOf<MvpBaseFragment<*, *>>(mDiagnosticAndTherapeuticCertificationFragment, mCheckedInPersonFragment, mDesignatedPersonnelAuditsFragment)
                .asList()
        viewpager.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // Jumping to a page before setupWithViewPager means the tabs select whatever item is
        // current when they are attached.
        if (intent.getBooleanExtra(KEY_IS_CHECK_DIAGNOSIS, false))
            viewpager.setCurrentItem(1, true)
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewpager)
        // A limit of 2 keeps all three fragments alive while switching.
        viewpager.offscreenPageLimit = 2

        // The listener is added after setCurrentItem, so onPageSelected does not run for the first
        // page; isDesignated stays false and tv1N keeps its layout visibility until the user
        // changes page.
        viewpager.addOnPageChangeListener(pageListener)
        // This call does not check isDesignated, because the button is only made visible on the
        // designated-persons page.
        tv1N.setOnClickListener {
            mDesignatedPersonnelAuditsFragment.start1NIdentify()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener { finish() }
    }

    // Serves a fixed list of fragments by position; the fragment manager keeps the created pages,
    // and getItem returns the instance passed in.
    class ViewPagerAdapter(fm: FragmentManager, private val mFragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        /**
         * Indexed by the same position as mFragments; the two must stay the same length, or
         * getPageTitle throws an index error.
         */
        private val titles = arrayOf("诊疗认证","已签到人员","指定人员")

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        /**
         * Returns the array itself, not a copy, so a caller that changes it also changes the tab
         * labels.
         */
        fun getTitles(): Array<String> {
            return titles
        }
        
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            if (position == 2) { // 指定人员页
                isDesignated = true // 是否在指定人员页（支持1N识别）
                // When Util.isT100() is true, the button stays hidden even on this page, and
                // onKeyDown becomes the only way to start identification.
                if(Util.isT100()){
                    tv1N.visibility = View.GONE
                }else{
                    tv1N.visibility = View.VISIBLE
                }
            } else {
                isDesignated = false // 是否在指定人员页（支持1N识别）
                tv1N.visibility = View.GONE
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Code 262 starts identification only while the designated-persons page is showing; the
        // event is still passed to super, so default key handling also runs.
        if (keyCode == 262) {
            if (isDesignated) { // 处于指定人员审核页
                // 执行1:N业务
                mDesignatedPersonnelAuditsFragment.start1NIdentify()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment currently attached to supportFragmentManager receives the result, so a
        // page can react to a request that was delivered to the activity.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
