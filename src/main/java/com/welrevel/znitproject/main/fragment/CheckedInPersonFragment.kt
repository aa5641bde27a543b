/*
 * Lists checked-in people who have not yet signed out, and signs one out after they pass an
 * identity check they choose. Queries go through CheckedInPersonPresenter, which calls back into
 * this fragment with the list, vein templates, face images or a sign-out confirmation. Tapping a
 * row stores idCard and name, then a CertificationOptionsDialog starts a vein, face or manual
 * camera check as an activity for result. onActivityResult turns the returned code into result. A
 * pass calls getVstAndAutPersonIds and then resets that state. idCard, name, bioType, result, mPic
 * and remark are shared between the tap and the result, so they always describe the most recent
 * tap.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity
import com.welrevel.znitproject.main.adapter.CheckedInPersonAdapter
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.CheckedInPersonPresenter
import com.welrevel.znitproject.main.view.CheckedInPersonView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util

class CheckedInPersonFragment : MvpBaseFragment<CheckedInPersonView, CheckedInPersonPresenter>(), CheckedInPersonView {

    /**
     * Set only from setUserVisibleHint. onActivityResult drops every result while it is false.
     */
    private var isFragmentVisible = false

    private val mPresenter = CheckedInPersonPresenter(this)
    override fun getMPresenter(): CheckedInPersonPresenter {
        return mPresenter
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_checked_in_person
    }

    private val mAdapter = CheckedInPersonAdapter()
    private var bioType: Int = -1 //生物识别类型0手静脉1人脸2指纹3证件,-1代表没有选择生物识别
    override fun initViews() {
        super.initViews()
        requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        // null is passed in place of a typed ID card, as the clear button, getData and
        // diagnosisSignOut also do.
        onStartLoading("正在查询")
        getMPresenter().getDiaAutLogInfoNotOuting(null)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isFragmentVisible = isVisibleToUser
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            // A null from getValidateCard means the text failed validation. The toast appears only
            // when the text is exactly 18 characters, so a partly typed number fails silently, and
            // in both cases no query is sent.
            if (IdcardUtils.getValidateCard(requireView().findViewById<EditText>(R.id.etIdCard).text.toString()) == null) {
                if (requireView().findViewById<EditText>(R.id.etIdCard).text.toString().length == 18) {
                    ToastUitl.showShort("请输入合法的身份证号")
                }
                return@setOnClickListener
            }
            onStartLoading("正在查询")
            getMPresenter().getDiaAutLogInfoNotOuting(requireView().findViewById<EditText>(R.id.etIdCard).text.toString())
        }

        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etIdCard).text.clear()
            onStartLoading("正在查询")
            getMPresenter().getDiaAutLogInfoNotOuting(null)
        }
        mAdapter.mOnClick = (object : CheckedInPersonAdapter.OnClick {
            override fun onClick(jsonObject: JSONObject, position: Int) {
                // Each tap replaces the person being checked. getVeinTemplates, identifyByFace,
                // startCameraIdentify and the sign-out call all read these fields later.
                idCard = jsonObject.getString("idCard")
                name = jsonObject.getString("name")
                // context!! throws if the fragment is no longer attached when the row is tapped.
                CertificationOptionsDialog(context!!) {
                    when (it) {
                        // Dialog codes TYPE_ZNI, TYPE_FACE and TYPE_CAMERA map to bioType 0, 1 and 3. Any other code
                        // leaves bioType unchanged.
                        CertificationOptionsDialog.TYPE_ZNI->{
                            bioType = 0
                            // The vein and face branches only request stored data. The identify
                            // screen opens once the presenter returns it through getVeinTemplates
                            // or getFaceImg.
                            getMPresenter().getVein(idCard)
                        }
                        CertificationOptionsDialog.TYPE_FACE->{
                            bioType = 1
                            getMPresenter().getFace(idCard)
                        }
                        CertificationOptionsDialog.TYPE_CAMERA->{
                            bioType = 3
                            startCameraIdentify()
                        }
                    }
                }.show()
            }
        })
    }

    /**
     * Unlike initData, this reloads without showing the loading indicator.
     */
    fun getData() {
        getMPresenter().getDiaAutLogInfoNotOuting(null)
    }

    override fun getDiaAutLogInfoNotOuting(list: List<JSONObject>) {
        mAdapter.setList(list)
    }

    var idCard = "" //当前在认证的人的idcard
    var name = "" //当前在认证的人的name
    private var result: String = "2"//本次认证的结果
    /**
     * mPic and remark are filled only by a passed manual check (request 5401) and are cleared
     * after each call to getVstAndAutPersonIds.
     */
    private var mPic = ""
    private var remark = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that arrives while the page is hidden is dropped, including a pass, so no
        // sign-out is sent for it.
        if (!isFragmentVisible) {
            return
        }
        // Request 1 is the vein identify started in getVeinTemplates. Codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as
        // success.
        if (requestCode == 1) {
            val validate = ZniModel.onActivityResultForIdentify(data)
            when (validate.code) {
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                    Util.playSoundSucReference(App.getAppContext())
                    result = "1"
                }
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    Util.playSoundSucReference(App.getAppContext())
                    result = "1"
                }
                else -> {
                    Util.playSoundFailReference(App.getAppContext())
                    result = "2"
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
                }
            }
        }
        // Request 2123 is the face identify. RESULT_OK means success and IdentifyActivity.CODE_IDENTIFY_FAIL means failure. Any
        // other code, such as cancel, leaves result as it was.
        if (requestCode == 2123) {
            if (resultCode == Activity.RESULT_OK) {
                result = "1"
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                result = "2"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }
        }

        // Request 5401 is the manual check. RESULT_OK with extras passes and copies mPic and
        // remark when present. RESULT_OK without extras fails, and any other result code changes
        // nothing.
        if (requestCode == 5401) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.extras != null) {
                    val bPic = data.extras?.getString("mPic")
                    if (bPic != null) {
                        mPic = bPic
                    }
                    val bRemark = data.extras?.getString("remark")
                    if (bRemark != null) {
                        remark = bRemark
                    }
                    result = "1"
                } else {
                    result = "2"
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
                }
            }
        }

        // Only a pass sends anything. A failure leaves the person in the list so another check can
        // be chosen. For example, a face check returning RESULT_OK sends bioType 1 as "1".
        if (result == "1") {
            getMPresenter().getVstAndAutPersonIds("$bioType", idCard, mPic, name, remark, result)
            result = "2" // one sign-out per passed check
            mPic = ""
            remark = ""
        }

    }

    override fun getVeinTemplates(veinList: List<Vein>) {
        if (veinList.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // Each vein template becomes one NoTemplates entry on a single Admin for the tapped
        // person, so identify is given only that person's templates. Request code 1 routes its
        // result back to onActivityResult.
        val lt = ArrayList<NoTemplates>(veinList.size)
        for (vein: Vein in veinList) {
            val gt = NoTemplates()
            gt.veinTemplate = vein.template
            lt.add(gt)
        }
        val admin = Admin()
        admin.idCard = idCard
        admin.personName = name
        // Clearing first ensures the Admin carries only the templates from this response.
        admin.lt.clear()
        admin.lt.addAll(lt)
        ZniModel.doIdentifyFragment(listOf(admin), this,1)
    }

    override fun getFaceImg(faceList: List<Face>) {
        if (faceList.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // The last non-null image launches one IdentifyActivity with request 2123.
        faceList.lastOrNull { it.faceImg != null }?.faceImg?.let { identifyByFace(it) }
    }

    override fun diagnosisSignOut() {
        ToastUitl.showShort("签退成功")
        // Reloads the list without the typed filter, so the signed-out person drops out of it.
        getMPresenter().getDiaAutLogInfoNotOuting(null)
    }

    private fun identifyByFace(faceInfo: String) {
        val intent = Intent(context, IdentifyActivity::class.java)
        intent.putExtra("idCard", idCard)
        intent.putExtra("name", name)
        intent.putExtra("identifyType", "0")
        // The face data is handed over through a static field rather than the intent, so it must
        // be set before the activity starts.
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(intent, 2123)
    }

    fun startCameraIdentify() {
        // Request 5401 sends the manual result back to onActivityResult, which reads mPic and
        // remark from the returned extras.
        val intent = Intent(context, ChronicManualAuthenticationActivity::class.java)
        intent.putExtra("designated_type",7)
        intent.putExtra("name",name)
        intent.putExtra("id_card",idCard)
        startActivityForResult(intent,5401)
    }


}
