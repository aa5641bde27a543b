/*
 * Shows the inpatients for App.getParentId() in a list and lets the user verify one by finger
 * vein, face or a manual photo, then logs the outcome. A click opens CertificationOptionsDialog.
 * The choice stores the patient in mBean and sets bioType. It then either asks the presenter for
 * vein templates or face images, which come back through getVeinTemplates or getFaceImg, or it
 * starts the photo activity directly. Each identification activity returns through
 * onActivityResult under its own request code, which sets result to "1" or "2" and sends one log
 * built from mBean, bioType, mPic and remark.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView

import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity
import com.welrevel.znitproject.main.adapter.AdmissionCertificationAdapter
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.InpatientsListPresenter
import com.welrevel.znitproject.main.view.InpatientsListView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

class InpatientsListFragment : MvpBaseFragment<InpatientsListView, InpatientsListPresenter>(),
    InpatientsListView {
    /**
     * The presenter is built with this fragment as its view, so its list, template and face
     * callbacks land in the overrides below.
     */
    private val mPresenter: InpatientsListPresenter = InpatientsListPresenter(this)
    override fun getMPresenter() = mPresenter

    override fun getLayoutId(): Int = R.layout.fragment_inpatients_list

    val mAdapter: AdmissionCertificationAdapter = AdmissionCertificationAdapter()
    /**
     * Stays -1 until an option is chosen in the dialog.
     */
    var bioType: Int = -1
    private var mPic: String = ""
    private var remark: String = ""
    /**
     * "1" marks a passed identification and "2" a failed one; each handled request code overwrites
     * it before logging.
     */
    private var result: String = "2"
    /**
     * Lateinit: it is read in onActivityResult, so an option must have been chosen before any
     * result arrives.
     */
    lateinit var mBean: InpatientInspectors

    override fun initData() {
        super.initData()
        // Only the first query shows the loading message; getData and authenticationSuccessful
        // reload silently.
        onStartLoading("正在查询信息")
        mPresenter.getInpatientList(App.getParentId())
    }

    fun getData() {
        mPresenter.getInpatientList(App.getParentId())
    }

    override fun initListener() {
        super.initListener()
        mAdapter.mOnClick = (object : AdmissionCertificationAdapter.OnClick {
            override fun onClick(item: InpatientInspectors, position: Int, type: Int) {
                // mBean is set for any option. Only TYPE_ZNI, TYPE_FACE and TYPE_CAMERA set bioType, which is logged
                // as 0, 1 or 3.
                CertificationOptionsDialog(context!!, onChoose = {
                    mBean = item
                    mPic = ""
                    remark = ""
                    when (it) {
                        CertificationOptionsDialog.TYPE_ZNI -> {
                            bioType = 0
                            mPresenter.getVein(item)
                        }
                        CertificationOptionsDialog.TYPE_FACE -> {
                            bioType = 1
                            mPresenter.getFace(item)
                        }
                        CertificationOptionsDialog.TYPE_CAMERA -> {
                            bioType = 3
                            startCameraIdentify(item)
                        }
                    }
                }).show()
            }

        })
    }

    override fun initViews() {
        super.initViews()
        // Uses view!!, so this must run after the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.auditSheetList).apply {
            adapter = mAdapter
        }
    }

    override fun getInpatientList(list: List<InpatientInspectors>) {
        mAdapter.setList(list)
    }

    override fun getVeinTemplates(list: List<Vein>, item: InpatientInspectors) {
        // With no stored templates, no identification starts, so no result and no log follow.
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // Builds a single Admin from the patient's id card and name. Its lt list is cleared and
        // then filled with one NoTemplates per stored vein template. Request code 1 matches the
        // first branch of onActivityResult.
        ZniModel.doIdentifyFragment(listOf(Admin().apply {
            this.idCard = item.idCard
            this.personName = item.name
            lt.clear()
            lt.addAll(list.map {
                NoTemplates().apply {
                    this.veinTemplate = it.template
                }
            })
        }), this, 1)
    }

    override fun getFaceImg(list: List<Face>, item: InpatientInspectors) {
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // The last face with a non-null image starts one IdentifyActivity under request code 2123.
        // Faces without an image are skipped.
        list.lastOrNull { it.faceImg != null }?.faceImg?.let { faceImg ->
            identifyByFace(item, faceImg)
        }
    }

    override fun authenticationSuccessful() {
        // Reloads the list with the same presenter call used on start.
        mPresenter.getInpatientList(App.getParentId())
    }

    private fun identifyByFace(item: InpatientInspectors, faceInfo: String) {
        val intent =
            Intent(context, IdentifyActivity::class.java)
        intent.putExtra("idCard", item.idCard)
        intent.putExtra("name", item.name)
        intent.putExtra("identifyType", "0")
        // The face data goes to IdentifyActivity through this static field rather than the intent,
        // so it is set before the launch.
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(intent, 2123)
    }

    /**
     * 人工拍照认证
     */
    private fun startCameraIdentify(it: InpatientInspectors) {
        val intent = Intent(
            context, ChronicManualAuthenticationActivity::class.java
        )
        // Request code 5401 below matches the manual photo branch of onActivityResult.
        intent.putExtra("designated_type", 5)
        intent.putExtra("name", it.name)
        intent.putExtra("id_card", it.idCard)
        startActivityForResult(intent, 5401)
    }

    private var isFragmentVisible: Boolean = false
    var adapterPosition: Int = 0
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isFragmentVisible = isVisibleToUser
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while this fragment is not the visible page are dropped, and no log
        // is sent for them.
        if (!isFragmentVisible) {
            return
        }
        when (requestCode) {
            // 指静脉识别结果
            1 -> {
                when (ZniModel.onActivityResultForIdentify(data).code) {
                    // Only codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM count as a match. Every other code, including a cancelled
                    // scan, is a failure.
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS, ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                        Util.playSoundSucReference(App.getAppContext())
                        result = "1"
                    }
                    else -> {
                        Util.playSoundFailReference(App.getAppContext())
                        result = "2"
                    }
                }
            }
            2123 -> {
                // Only RESULT_OK counts as a face match; a cancelled or failed activity logs "2".
                if (resultCode == Activity.RESULT_OK) {
                    result = "1"
                } else {
                    result = "2"
                }
            }
            5401 -> {
                if (resultCode == Activity.RESULT_OK) {
                    result = "1"
                    // A RESULT_OK with no intent or no extras is still logged as a failure.
                    if (null != data && null != data.extras) {
                        // A missing key leaves mPic or remark empty, as cleared when the option
                        // was chosen.
                        data.extras?.getString("mPic").let {
                            mPic = it ?: return@let
                        }
                        data.extras?.getString("remark").let {
                            remark = it ?: return@let
                        }
                        result = "1"
                    } else {
                        result = "2"
                    }
                } else {
                    result = "2"
                }
            }
        }
        // The log uses the patient from the last dialog choice. The id is inpatientId with its
        // last two characters removed, so "12345601" becomes "123456". bioType is sent as "0", "1"
        // or "3", and mPic and remark are filled only by the photo path.
        mPresenter.addInpatientAutLog(
            "",
            mBean.inpatientId?.let { it.substring(0, it.length - 2) },
            bioType.toString(),
            mBean.idCard,
            mPic,
            mBean.name,
            remark,
            "",
            mBean.visitNo,
            result
        )
    }

}
