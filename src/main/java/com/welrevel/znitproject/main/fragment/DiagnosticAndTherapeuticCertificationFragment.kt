/*
 * Looks up a patient by 18-digit ID card number, either typed or read from a card reader, and
 * verifies them before a diagnosis and treatment sign-in. A valid number goes to the presenter,
 * whose callbacks fill the item selection dialog. The items come from the patient's log (dialog
 * type 2) or, when the log is empty, from the general list (dialog type 1). The user picks items,
 * then chooses vein, face or manual verification. Each choice sets bioType and launches an
 * activity whose result lands in onActivityResult, which sets result and the status text. The OK
 * button sends ids, bioType, result, mPic, remark and visitNo through one of two presenter calls.
 * A successful sign-in resets bioType to -1, so each sign-in needs a fresh verification.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.idcardread.CardInfo
import com.idcardread.OnCardReaded
import com.idcardread.t100_idcard_reader.IdCardReader
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.DiagnosticAndTherapeuticCertificationPresenter
import com.welrevel.znitproject.main.view.DiagnosticAndTherapeuticCertificationView
import com.welrevel.znitproject.manager.PersonEnrollActivity
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.widget.MultipleSelectionDialog
import com.welrevel.znitproject.widget.ScrollTextView

/**
 * Implements the view contract so the presenter can call back into it, and OnCardReaded so the ID
 * card reader can push card data into the form.
 */
class DiagnosticAndTherapeuticCertificationFragment :
    MvpBaseFragment<DiagnosticAndTherapeuticCertificationView, DiagnosticAndTherapeuticCertificationPresenter>(),
    DiagnosticAndTherapeuticCertificationView, OnCardReaded {

    /**
     * Returns the presenter field, which is built when the fragment is constructed, so it already
     * exists when the views and listeners are set up.
     */
    @Override
    override fun getMPresenter(): DiagnosticAndTherapeuticCertificationPresenter {
        return mPresenter
    }

    @Override
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Creates the card reader and the selection dialog here, before initListener registers the
     * dialog callback and before any presenter callback calls setmDatas on it.
     */
    @Override
    override fun initViews() {
        super.initViews()
        mIdCardReader = IdCardReader(activity, this)
        groupSelectDialog = MultipleSelectionDialog(context!!)
        groupSelectDialog.setTitle("请选择项目")
        // The watcher also fires when onCardReaded fills the field, so a card swipe starts the
        // same lookup as typing.
        requireView().findViewById<EditText?>(R.id.etIdCard)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Only exactly 18 characters start a lookup. Shorter or longer input is ignored,
                // and every edit that brings the length back to 18 fires the lookup again.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.length == 18) {
                        //判断是否是合法身份证号码
                        if (IdcardUtils.getValidateCard(s.toString()) == null) {
                            if (s.length == 18) {
                                ToastUitl.showShort("请输入合法的身份证号")
                            }
                            return
                        }
                        // Index 0 tells the callback that this is a new person, so it resets the
                        // selection, picture and remark and refreshes name, visitNo and collection
                        // status.
                        onStartLoading("正在获取诊疗人员")
                        getMPresenter()!!.getDiaAutLogInfoAndVeinInfo(s.toString(), 0)
                    } else {
                        return
                    }

                }

            })
    }

    @Override
    override fun initData() {
        super.initData()

    }

    /**
     * Tracks pager visibility. onActivityResult drops every result while this is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isFragmentVisible = isVisibleToUser
    }

    @Override
    override fun initListener() {
        super.initListener()
        // Requires both ID and name. Opens the enrolment screen with the card photo, which stays
        // empty when no card was read. The result comes back under request code 10022.
        requireView().findViewById<RelativeLayout>(R.id.rlCentration)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                        )
                        || TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etName).text.toString()
                        )
                    ) {
                        ToastUitl.showShort("请输入身份证号码和姓名")
                        return
                    } else {
                        //单独采静脉
                        val intent =
                            Intent(activity, PersonEnrollActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            "idcardfromadmiss",
                            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                        )
                        bundle.putString(
                            "namefromadmiss",
                            requireView().findViewById<EditText>(R.id.etName).text.toString()
                        )
                        bundle.putString(
                            "headimagefromadmiss",
                            headImage
                        )
                        intent.putExtras(bundle)
                        startActivityForResult(
                            intent,
                            10022
                        )
                    }

                }

            })

        // Identical to the vein handler: the same enrolment screen, extras and request code. The
        // returned result code tells which biometric was collected.
        requireView().findViewById<RelativeLayout>(R.id.rlFaceS)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                        )
                        || TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etName).text.toString()
                        )
                    ) {
                        ToastUitl.showShort("请输入身份证号码和姓名")
                        return
                    } else {
                        val intent =
                            Intent(activity, PersonEnrollActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            "idcardfromadmiss",
                            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                        )
                        bundle.putString(
                            "namefromadmiss",
                            requireView().findViewById<EditText>(R.id.etName).text.toString()
                        )
                        bundle.putString(
                            "headimagefromadmiss",
                            headImage
                        )
                        intent.putExtras(bundle)
                        startActivityForResult(
                            intent,
                            10022
                        )
                    }

                }

            })

        // The dialog is only shown once one of the presenter callbacks has loaded items into it.
        requireView().findViewById<LinearLayout>(R.id.rlAuthentication)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (groupSelectDialog.datas.isNullOrEmpty()) {
                        ToastUitl.showShort("暂无诊疗项目")
                        return
                    }
                    groupSelectDialog.show()
                }

            })

        // Rebuilds ids from the selection. Status becomes 已认证 (certified) only if every selected
        // item was already checked in the patient's log. For example, A checked and B unchecked
        // gives the text "A,B" and 未认证 (not certified).
        groupSelectDialog.setOnGroupSelected(object :
            MultipleSelectionDialog.OnGroupSelected {
            override fun onGroupSelected(
                result: MutableList<DepartmentBean>?
            ) {
                var name: String? = ""
                ids.clear()
                ids.addAll(result!!.map { it.id })
                var flag = true
                for (bean in result.iterator()) {
                    if (bean.isChecked == false) {
                        flag = false
                    }
                    // Each name is appended with a trailing comma, for example "A,B,".
                    name += bean.name + ","
                }
                // 去掉末尾的逗号
                val end = name!!.length - 1
                name = name.substring(0, end)
                requireView().findViewById<ScrollTextView>(R.id.tvRenZheng).text = name
                if (flag) {
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "已认证"
                } else {
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "未认证"
                }
            }

        })


        // Verification requires ID, name and at least one selected item before the option dialog
        // opens.
        requireView().findViewById<RelativeLayout>(R.id.rlCertificationStatus)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                        )
                        || TextUtils.isEmpty(
                            requireView().findViewById<EditText>(R.id.etName).text.toString()
                        )
                    ) {
                        ToastUitl.showShort("请输入身份证号码和姓名")
                        return
                    }
                    if (ids.isEmpty()) {
                        ToastUitl.showShort("请选择认证项目")
                        return
                    }

                    // Each option leads to its own result path: TYPE_ZNI vein via the presenter and
                    // request code 1, TYPE_FACE face via request code 2123, TYPE_CAMERA manual via request code
                    // 5401. bioType records which path was taken and is sent with the sign-in.
                    CertificationOptionsDialog(context!!, onChoose = {
                        when (it) {
                            // The vein path only asks the presenter for templates. Identification
                            // starts in getVeinTemplates once they arrive.
                            CertificationOptionsDialog.TYPE_ZNI -> {
                                bioType = 0
                                mPresenter.getVein(requireView().findViewById<EditText>(R.id.etIdCard).text.toString())
                            }
                            // Manual verification needs no stored data, so the camera screen
                            // starts directly.
                            CertificationOptionsDialog.TYPE_CAMERA -> {
                                bioType = 3
                                startCameraIdentify()
                            }
                            // The face path fetches stored images first. getFaceImg starts
                            // identification with the first usable one.
                            CertificationOptionsDialog.TYPE_FACE -> {
                                bioType = 1
                                mPresenter.getFace(requireView().findViewById<EditText>(R.id.etIdCard).text.toString())
                            }

                        }
                    }).show()


                }

            })

        // Sign-in requires the status to read 已认证 and bioType to be set. bioType is -1 at start
        // and after each sign-in, so a status of 已认证 that comes only from the item selection,
        // without a verification since the last sign-in, is rejected.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (TextUtils.isEmpty(
                        requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                    )
                    || TextUtils.isEmpty(
                        requireView().findViewById<EditText>(R.id.etName).text.toString()
                    )
                ) {
                    ToastUitl.showShort("请输入身份证号码和姓名")
                    return
                }
                if (ids.isEmpty()) {
                    ToastUitl.showShort("请选择认证项目")
                    return
                }
                if (requireView().findViewById<TextView>(R.id.certificationStatus).text.toString() == "已认证") {
                    if (bioType == -1) {
                        ToastUitl.showShort("已签到成功，如需再次签到，请重新完成签到认证")
                        return
                    }
                    // groupSelectDialog is assigned in initViews, so this check passes once the
                    // views are set up.
                    if (this@DiagnosticAndTherapeuticCertificationFragment::groupSelectDialog.isInitialized){
                        // Type 1 means the items came from the general list, so they are added as
                        // new items. Type 2 means they came from the patient's log, so a diagnosis
                        // sign-in carrying visitNo is sent instead.
                        if (groupSelectDialog.type == 1) {
                            mPresenter.theMedicalCertificationProgramHasBeenAdded(
                                ids.toTypedArray(), bioType.toString(), requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                                , mPic, requireView().findViewById<EditText>(R.id.etName).text.toString(), remark, result
                            )
                        } else {
                            mPresenter.diagnosisSignIn(
                                ids.toTypedArray(), bioType.toString(), requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                                , mPic, requireView().findViewById<EditText>(R.id.etName).text.toString(), remark, result,visitNo
                            )
                        }
                    }

                } else {
                    ToastUitl.showShort("请完成认证")
                    return
                }

            }

        })
    }

    @Override
    override fun onCardReaded(cardInfo: CardInfo?) {
        if (cardInfo != null) {
            requireView().findViewById<EditText>(R.id.etIdCard).setText(cardInfo.idCard)
            requireView().findViewById<EditText>(R.id.etName).setText(cardInfo.name)
            headImage = cardInfo.header
        }

    }

    /**
     * The reader listens only while the fragment is resumed. The isInitialized guards cover
     * lifecycle calls that happen before initViews has run.
     */
    @Override
    override fun onResume() {
        super.onResume()
        if (::mIdCardReader.isInitialized) {
            mIdCardReader.start()
        }
    }

    @Override
    override fun onPause() {
        super.onPause()
        if (::mIdCardReader.isInitialized) {
            mIdCardReader.stop()
        }
    }

    /**
     * Releases the reader when the fragment is destroyed. It is stopped earlier, in onPause.
     */
    @Override
    override fun onDestroy() {
        super.onDestroy()
        if (::mIdCardReader.isInitialized) {
            mIdCardReader.destroy()
        }
    }

    /**
     * Dispatches on request code. Each block handles one of the activities launched from this
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isFragmentVisible) {
            return
        }
        // 270 marks both vein and face as collected, 271 vein only and 272 face only. Any other
        // result code leaves both labels unchanged.
        if (requestCode == 10022) {
            if (resultCode == 270) {
                requireView().findViewById<TextView>(R.id.tvCentration).text = "已采集"
                requireView().findViewById<TextView>(R.id.tvFace).text = "已采集"
            }
            if (resultCode == 271) {
                requireView().findViewById<TextView>(R.id.tvCentration).text = "已采集"
            }
            if (resultCode == 272) {
                requireView().findViewById<TextView>(R.id.tvFace).text = "已采集"
            }
        }
        if (requestCode == 1) {
            // Turns the vein identification result intent into a code. Request code 1 is the one
            // passed to doIdentifyFragment.
            val res = ZniModel.onActivityResultForIdentify(data)
            when (res.code) {
                // Identification codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as success. Any other code is a failure,
                // recorded as result "2".
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS, ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    Util.playSoundSucReference(App.getAppContext())
                    // Result "1" is sent with the sign-in as the verification outcome. The status
                    // text 已认证 is what unlocks the OK button.
                    result = "1"
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "已认证"
                }

                else -> {
                    Util.playSoundFailReference(App.getAppContext())
                    result = "2"
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "认证失败"
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
                }
            }

        }
        // RESULT_OK counts as success and CODE_IDENTIFY_FAIL as failure. Any other code leaves
        // result and status as they were.
        if (requestCode == 2123) {
            if (resultCode == Activity.RESULT_OK) {
                result =  "1"
                requireView().findViewById<TextView>(R.id.certificationStatus).text = "已认证"
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                result = "2"
                requireView().findViewById<TextView>(R.id.certificationStatus).text = "认证失败"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }
        }
        // Only RESULT_OK is handled. An OK with extras is a success that takes mPic and remark
        // when present and keeps the earlier values otherwise. An OK without extras is treated as
        // a failure.
        if (requestCode == 5401) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    val bundle: Bundle? = data.getExtras()
                    val mPics = bundle?.getString("mPic")
                    if (mPics != null) {
                        mPic = mPics
                    }
                    val marks = bundle?.getString("remark")
                    if (marks != null) remark = marks
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "已认证"
                    result = "1"
                } else {
                    result = "2"
                    requireView().findViewById<TextView>(R.id.certificationStatus).text = "认证失败"
                    ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
                }
            }
        }
    }

    /**
     * An empty list means nothing is enrolled, so the user is asked to collect first and no
     * identification runs.
     */
    override fun getVeinTemplates(veinList: MutableList<Vein>) {
        if (veinList.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        //完成底库加载，进行识别
        val personWhitelistList = mutableListOf<Admin>().apply {
            add(Admin().apply {
                this.idCard =
                    requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
                this.personName =
                    requireView().findViewById<EditText>(R.id.etName).text.toString()
                this.lt.clear()
                this.lt.addAll(veinList.map {
                    NoTemplates().apply {
                        this.veinTemplate = it.template
                    }
                })
            })
        }
        // Request code 1 routes the result to the vein branch of onActivityResult.
        ZniModel.doIdentifyFragment(
            personWhitelistList,
            this,
            1
        )
    }

    /**
     * With an empty list the user is asked to collect first. If every image is null, nothing
     * starts and the status stays unchanged.
     */
    override fun getFaceImg(faceList: MutableList<Face>) {
        if (faceList.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // The first non-null image starts an identification with request code 2123.
        for (face in faceList) {
            val faceImg = face.faceImg
            if (faceImg != null) {
                identifyByFace(faceImg)
                break
            }
        }
    }


    /**
     * 人脸识别
     */
    private fun identifyByFace(faceInfo: String) {
        // Passes ID, name and identifyType "0" as extras. The stored face image goes through a
        // static field instead of the intent.
        val intent = Intent(context, IdentifyActivity::class.java)
        intent.putExtra(
            "idCard",
            requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
        )
        intent.putExtra(
            "name",
            requireView().findViewById<EditText>(R.id.etName).text.toString()
        )
        intent.putExtra("identifyType", "0")
        // Must be set before launching, because the activity reads the image from this static
        // field.
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(intent, 2123)

    }

    /**
     * Index 0 is a fresh lookup that resets the selection and form. Index 1 is the reload after a
     * sign-in and only refreshes the item list. Both fall back to getZniDiaList when the log is
     * missing or empty, and the loading indicator stays up until that callback.
     */
    override fun getDiaAutLogInfoAndVeinInfo(
        t: JSONObject,
        idCard: String,
        index: Int
    ) {
        // Cleared first so repeated lookups replace the list instead of appending to it.
        mDatas.clear()
        if (index == 0) {
            // A new person must not inherit the selection, picture or remark of the previous one.
            ids.clear()
            mPic = ""
            remark = ""
            if (t.getJSONArray("diaAutLogInfos")==null || t.getJSONArray("diaAutLogInfos").isEmpty()) {
                mPresenter.getZniDiaList()
            } else {
                onStopLoading()
                for (item in t.getJSONArray("diaAutLogInfos").toJavaList(JSONObject::class.java)) {
                    mDatas.add(DepartmentBean().apply {
                        this.name = item.getString("diaName")
                        this.id = item.getIntValue("diaAutId")
                        // inStatus "1" marks the item as already checked. Any other value or a
                        // missing value leaves it unchecked, which later decides the 已认证 state in
                        // onGroupSelected.
                        this.isChecked = item.getString("inStatus") == "1"
                        this.isSelected = false
                    })
                }
                groupSelectDialog.setmDatas(mDatas)
                // Type 2 routes the OK button to diagnosisSignIn.
                groupSelectDialog.type = 2
            }
            // fastjson's getIntValue returns 0 for a missing key, so an absent status shows as not
            // collected. The same holds for the face status.
            if (t.getIntValue("veinColectionStatus") == 1) {
                requireView().findViewById<TextView>(R.id.tvCentration).text =
                    "已采集"
            } else {
                requireView().findViewById<TextView>(R.id.tvCentration).text =
                    "未采集"
            }
            if (t.getIntValue("faceCollectionStatus") == 1) {
                requireView().findViewById<TextView>(R.id.tvFace).text =
                    "已采集"
            } else {
                requireView().findViewById<TextView>(R.id.tvFace).text =
                    "未采集"
            }
            // Without a visit number, visitNo becomes empty and the name field is cleared. With
            // one, visitNo and name come from the response and the item text is cleared. The
            // status ends as 未认证 in both cases, so an earlier verification is discarded.
            if (t.getString("visitNo")==null||t.getString("visitNo").isEmpty()){
                //就诊编号为空
                visitNo = ""
                requireView().findViewById<TextView>(R.id.certificationStatus).text= "请选择认证项目"
                requireView().findViewById<EditText>(R.id.etName).setText("")
                requireView().findViewById<TextView>(R.id.certificationStatus).text= "未认证"
            }else{
                //就诊编号不为空
                requireView().findViewById<TextView>(R.id.certificationStatus).text= "请选择认证项目"
                visitNo = t.getString("visitNo")
                requireView().findViewById<ScrollTextView>(R.id.tvRenZheng).text= ""
                requireView().findViewById<EditText>(R.id.etName).setText(t.getString("name"))
                requireView().findViewById<TextView>(R.id.certificationStatus).text= "未认证"
            }

        } else {
            // The reload path leaves visitNo, name, ids, picture and remark untouched and only
            // rebuilds the item list.
            if (t.getJSONArray("diaAutLogInfos") == null || t.getJSONArray("diaAutLogInfos").isEmpty()) {
                mPresenter.getZniDiaList()
            } else {
                onStopLoading()
                for (item in t.getJSONArray("diaAutLogInfos").toJavaList(JSONObject::class.java)) {
                    mDatas.add(DepartmentBean().apply {
                        this.name = item.getString("diaName")
                        this.id = item.getIntValue("diaAutId")
                        this.isChecked = item.getString("inStatus") == "1"
                        this.isSelected = false
                    })
                }
                groupSelectDialog.setmDatas(mDatas)
                groupSelectDialog.type = 2
            }
        }

    }

    /**
     * With empty data the dialog gets an empty list, so the items button only shows a toast.
     * Otherwise items take their id from diaId and the dialog type becomes 1.
     */
    override fun getZniDiaList(t: JSONObject) {
        mDatas.clear()
        if (t.getJSONArray("data").isNullOrEmpty()) {
            requireView().findViewById<ScrollTextView>(R.id.tvRenZheng).text = "暂无诊疗项目"
            mDatas.clear()
            groupSelectDialog.setmDatas(mDatas)
        } else {
            onStopLoading()
            for (item in t.getJSONArray("data").toJavaList(JSONObject::class.java)) {
                mDatas.add(DepartmentBean().apply {
                    this.name = item.getString("diaName")
                    this.id = item.getIntValue("diaId")
                    this.isSelected = false
                })
            }
            groupSelectDialog.setmDatas(mDatas)
            groupSelectDialog.type = 1
        }
    }

    /**
     * After the success toast, bioType returns to -1 and result to "2", so another sign-in needs a
     * new verification. The list is then reloaded with index 1, and the host is notified if it has
     * set the listener.
     */
    override fun diagnosisSignIn() {
        ToastUitl.showShort("签到成功")
        bioType = -1
        result = "2"
        mPresenter.getDiaAutLogInfoAndVeinInfo(requireView().findViewById<EditText>(R.id.etIdCard).text.toString(),1)
        if (::admissionSuccessful.isInitialized) {
            admissionSuccessful.admissionSuccessful()
        }
    }

    /**
     * Set by setUserVisibleHint. While false, onActivityResult returns early.
     */
    private var isFragmentVisible = false
    /**
     * Created with this fragment as its view at construction time.
     */
    private val mPresenter: DiagnosticAndTherapeuticCertificationPresenter =
        DiagnosticAndTherapeuticCertificationPresenter(this)
    private val layoutId: Int = R.layout.fragment_diagnostic_and_therapeutic_certification
    /**
     * Optional listener for successful sign-ins. It is called only if the host assigned it.
     */
    lateinit var admissionSuccessful: AdmissionSuccessful
    private lateinit var groupSelectDialog: MultipleSelectionDialog
    private val mDatas: MutableList<DepartmentBean> = mutableListOf()
    /**
     * Card photo from the reader, passed to the enrolment screen. It stays empty until a card is
     * read.
     */
    private var headImage: String = ""
    private lateinit var mIdCardReader: IdCardReader
    /**
     * -1 means no verification has happened since the last sign-in. It is sent as a string with
     * the sign-in.
     */
    internal var bioType: Int = -1//0表示指静脉，1表示人脸识别，3表示手动
    /**
     * Defaults to "2" and is reset to "2" after each sign-in. Only a successful identification or
     * manual verification sets it to "1".
     */
    private var result = "2"//认证历史 1成功 2 失败
    /**
     * Filled only from the manual verification result and reset on each new ID lookup.
     */
    private var mPic = ""  //地址
    private var remark = ""//说明
    /**
     * IDs of the currently selected items. Replaced on each selection and cleared on a new lookup.
     */
    internal val ids: MutableList<Int> = ArrayList()
    /**
     * Sent only on the diagnosisSignIn path, that is, when the dialog type is 2.
     */
    private var visitNo = ""

    /**
     * Implemented by the host to react to a successful sign-in.
     */
    interface AdmissionSuccessful {
        fun admissionSuccessful()
    }

    /**
     * Opens manual verification with type 7 plus the current name and ID. Its result, including
     * mPic and remark, is read in the 5401 branch of onActivityResult.
     */
    internal fun startCameraIdentify() {
        val intent = Intent(context, ChronicManualAuthenticationActivity::class.java)
        //手动认证code
        intent.putExtra("designated_type", 7)
        intent.putExtra("name",requireView().findViewById<EditText>(R.id.etName).text.toString())
        intent.putExtra("id_card",requireView().findViewById<EditText>(R.id.etIdCard).text.toString())
        startActivityForResult(
           intent, 5401
        )
    }

}
