/*
 * Lets staff pick a hospital and a department, query a list of people, and sign a chosen person in
 * or out of a diagnosis-and-treatment record by palm-vein comparison or by a manual authentication
 * screen. The fragment handles only views and dialogs: it sends every query and identification to
 * ChronicDiseaseAuditsPresenter, and the results come back through the ChronicDiseaseAuditsView
 * callbacks overridden here. Tapping a row asks the presenter for that person's records and vein
 * templates. The dialog selection then stores the chosen record and the sign-in/sign-out mode, and
 * onActivityResult hands both back to the presenter when an identification screen returns.
 * mHospitalId and mOfficeId are shared by the pickers, the searches and the office-list callback,
 * while mIdCardModel writes into the ID field and follows the fragment's visibility.
 */
package com.welrevel.znitproject.main.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.BaseActivity
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity
import com.welrevel.znitproject.main.adapter.HospitalizedPersonnelAdapter
import com.welrevel.znitproject.main.bean.HospitalizedPerson
import com.welrevel.znitproject.main.bean.MedicalRecords
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.ChronicDiseaseAuditsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.presenter.ChronicDiseaseAuditsPresenter
import com.welrevel.znitproject.main.view.ChronicDiseaseAuditsView
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.IdCardModel
import com.welrevel.znitproject.widget.CommonAlertDialog
import com.welrevel.znitproject.widget.ScrollTextView

/**
 * 功能:就诊记录-慢病/诊疗认证
 */
class ChronicDiseaseAuditsFragment : MvpBaseFragment<ChronicDiseaseAuditsView, ChronicDiseaseAuditsPresenter>(), ChronicDiseaseAuditsView {
    /**
     * Holds the record picked in the dialog and is set only there, so onActivityResult checks
     * isInitialized before passing it to the presenter.
     */
    private lateinit var diagnosisAndTreatmentItems: JSONObject
    private val mPresenter = ChronicDiseaseAuditsPresenter(this)

    override fun getMPresenter() = mPresenter

    override fun getLayoutId() = R.layout.fragment_chronic_isease_audits

    /**
     * Typed copy of the last onGetHospitalPerson result; the adapter itself reads mDataTemplate.
     */
    private var mData = mutableListOf<HospitalizedPerson>()
    private lateinit var mIdCardModel:IdCardModel

    /**
     * JSONObject rows the adapter shows; onSelectSuccess and onGetHospitalPerson replace its
     * contents in place, because the adapter holds this same list.
     */
    private val mDataTemplate: MutableList<JSONObject> = mutableListOf()
    /**
     * Starts at 0, then becomes 1 for sign-in or 2 for sign-out once the dialog callback picks a
     * record; it is forwarded to the presenter with the identification result.
     */
    private var signInOrSignOut: Int = 0
    /**
     * A row tap passes the row's idCard to the presenter; the answer comes back through
     * getDiaAutLogInfoAndVeinInfo with that same id card.
     */
    private val mAdapter = HospitalizedPersonnelAdapter(mDataTemplate) {
        //点击签到、或者签退功能
        getMPresenter().getDiaAutLogInfoAndVeinInfo(it.getString("idCard"))
    }
    override fun onSelectSuccess(t: List<JSONObject>) {
        mDataTemplate.clear()
        mDataTemplate.addAll(t)
        mAdapter.notifyDataSetChanged()
    }
    override fun getDiaAutLogInfoAndVeinInfo(t: JSONObject, idCard: String) {
        // A missing diaAutLogInfos array shows a toast, but an empty one falls through silently
        // and no dialog opens.
        if (t.getJSONArray("diaAutLogInfos") == null) {
            ToastUitl.showShort("没有需要认证的诊疗项目")
            return
        }
        val jsonArray = t.getJSONArray("diaAutLogInfos")
        if (!jsonArray.isEmpty()) {
            val list = t.getJSONArray("diaAutLogInfos").toJavaList(JSONObject::class.java)
            for (jsonObject in list) {
                // Every record starts unchecked before it reaches the dialog.
                jsonObject["checked"] = false
            }
            val veinList = mutableListOf<Vein>()
            val veinListOne = t.getJSONArray("veinInfo")
            // veinInfo may be absent or empty; veinList then stays empty and the vein comparison
            // receives no templates.
            if (veinListOne != null && !veinListOne.isEmpty()) {
                val mVeinList = t.getJSONArray("veinInfo").toJavaList(Vein::class.java)
                veinList.addAll(mVeinList)
            }
            ChronicDiseaseAuditsDialog(
                    activity as BaseActivity,
                    veinList, list
            ) { records, i ->
                diagnosisAndTreatmentItems = records
                // The mode comes from the record itself: inStatus "0" means sign-in is due,
                // otherwise outStatus "0" means sign-out, and with neither the callback stops
                // after a toast.
                if (records.getString("inStatus") == "0") {
                    signInOrSignOut = 1//判断是签到还是--签退
                } else if (records.getString("outStatus") == "0") {
                    signInOrSignOut = 2
                } else {
                    ToastUitl.showShort("已完成，无需再签到/签退")
                    return@ChronicDiseaseAuditsDialog
                }
                // The dialog reports which action was tapped: 101 runs the vein comparison below,
                // 103 opens the manual authentication screen, and any other value does nothing.
                when (i) {
                    101 -> {
                        if (signInOrSignOut == 2) {
                            // For sign-out, the time elapsed since startTime must fall between
                            // duration minus minDeviation and duration plus maxDeviation, in
                            // milliseconds. Example: duration 30, minDeviation 5 and maxDeviation
                            // 10 give 1,500,000 to 2,400,000 ms, so a sign-out 20 minutes after
                            // the start is refused with a toast.
                            val mStartTime = records.getIntValue("duration") * 60 * 1000 - records.getIntValue("minDeviation") * 60 * 1000 //允许签退区间的下限（毫秒）
                            val mEndTime = records.getIntValue("duration") * 60 * 1000 + records.getIntValue("maxDeviation") * 60 * 1000 //允许签退区间的上限（毫秒）
                            val nowTime = System.currentTimeMillis() - TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS, records.getString("startTime"))
                            if (nowTime < mStartTime || nowTime > mEndTime) {
                                ToastUitl.showShort("未到设定签退时间，特殊情况请选人工签退")
                                return@ChronicDiseaseAuditsDialog
                            }
                        }
                        //掌纹静脉比对
                        val mVein = mutableListOf<String>()
                        if (veinList.isNotEmpty()) {
                            mVein.clear()
                            for (item in veinList) {
                                // Veins with a null template are skipped, so mVein may be shorter
                                // than veinList.
                                item.template?.let { mVein.add(it) }
                            }
                        }
                        // Uses the id card of the tapped row, not the record's idCard field that
                        // the manual screen uses.
                        mPresenter.identifyByZni(idCard, mVein,activity!!)
                    }
                    103 -> startCameraIdentify(records)
                }
            }.show()
        }
    }

    override fun getHosDeptListByUser(list: List<DepartmentBean>) {
        if (list.isNotEmpty()) {
            // When an office id is set, the label shows the matching department's name, or becomes
            // empty if no id matches; otherwise it shows the first department.
            if (!TextUtils.isEmpty(mOfficeId)) {
                (requireView().findViewById<TextView>(R.id.tvOfficeName)).text = (list.firstOrNull { "${it.id}" == mOfficeId })?.name
            } else {
                (requireView().findViewById<TextView>(R.id.tvOfficeName)).text = (list[0]).name
            }
            // Stored only for a non-empty list, so after an empty result the department picker
            // keeps reporting that there are no sub-institutions.
            mDepartmentList = list
        }
    }
    private lateinit var mDepartmentList: List<DepartmentBean>
    override fun diagnosisSignIn() {//签到
        ToastUitl.showShort("签到成功")
    }

    override fun diagnosisSignOut() {//签退
        ToastUitl.showShort("签退成功")
    }

    //打开人工认证界面
    private fun startCameraIdentify(records: JSONObject) {
        val intent = Intent(context, ChronicManualAuthenticationActivity::class.java)
        // Calls ChronicManualAuthenticationActivity with designated_type 6 and the record's
        // idCard; the result returns through onActivityResult under CODE_IDENTIFY_CAMERA.
        intent.putExtra("designated_type", 6)
        intent.putExtra("id_card", records.getString("idCard"))
        startActivityForResult(intent, CODE_IDENTIFY_CAMERA)
    }

    private fun startFaceIdentify(record: MedicalRecords, person: HospitalizedPerson) {
        getMPresenter().startIdentifyByFace(record, person,activity!!)
    }

    private fun startZniIdentify(record: MedicalRecords, person: HospitalizedPerson) {
        getMPresenter().startIdentifyByZni(record, person,activity!!)
    }

    companion object {
        /**
         * Request code for the manual screen, checked in onActivityResult alongside the
         * presenter's own codes.
         */
        const val CODE_IDENTIFY_CAMERA = 5401
    }
    override fun onFirstLoadData() {
        super.onFirstLoadData()
        // Relies on onCreateView having already created mIdCardModel, since it is lateinit.
        mIdCardModel.onResume()
        initMyViews()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created before the base view is inflated; its callback writes into etIdCard through
        // requireView, so it only takes effect while the view exists.
        mIdCardModel = IdCardModel(activity!!) {
            requireView().findViewById<EditText>(R.id.etIdCard).setText(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    private fun initMyViews() {
        //  病人列表
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation=LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycleViewList).layoutManager=linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleViewList).adapter=mAdapter

        // 科室选择
        requireView().findViewById<FrameLayout>(R.id.llOfficeChoose).setOnClickListener {
            // mDepartmentList is set only by a non-empty getHosDeptListByUser result, and the
            // uninitialized and empty cases show the same toast.
            if (::mDepartmentList.isInitialized) {/*如果子机构不为空*/
                if (mDepartmentList.isNotEmpty()) {
                    val names = mDepartmentList.map { it.name }
                    var index = 0
                    if (!TextUtils.isEmpty(mOfficeId)) {
                        // Preselects the department matching mOfficeId. Example: for names [A, B,
                        // C] with mOfficeId equal to B's id, the index is 1; with no match the
                        // first name is looked up instead, giving 0.
                        index = names.indexOf(mDepartmentList.firstOrNull { it.id.toString() == mOfficeId }?.name ?: names.first())
                    }
                    ItemSingleChooseWindow(
                            activity!!, names.toTypedArray(), index
                    ) {
                        requireView().findViewById<TextView>(R.id.tvOfficeName).text = names[it]
                        // Choosing a department updates mOfficeId, then showHintDialog asks
                        // whether to re-query with the current ID field text.
                        this.mOfficeId = mDepartmentList[it].id.toString()
                        showHintDialog(requireView().findViewById<EditText>(R.id.etIdCard).text.toString())
                    }.showAtViewRightBottom(requireView().findViewById<FrameLayout>(R.id.llOfficeChoose))
                } else {
                    ToastUitl.show("当前机构没有子机构", Toast.LENGTH_SHORT)}
            }else {
               ToastUitl.show("当前机构没有子机构", Toast.LENGTH_SHORT)}

        }
        //  医院选择
        requireView().findViewById<FrameLayout>(R.id.llChooseHospital).setOnClickListener {
            // mHospitalIsEdited is true only when App.getHospitalId() was empty at the time the
            // fragment was built.
            if (!mHospitalIsEdited) {
                ToastUitl.show("无权限切换医院", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // Only office models of type "10" are offered as hospitals; the preselected index is
            // the one for mHospitalId, or 0 if it is not among them.
            val hospitals = mOfficeModels.filter { it.type == "10" }
            if (hospitals.isNotEmpty()) {
                val hosName = hospitals.map { it.name }.toTypedArray()
                val index = hospitals.firstOrNull { it.id == mHospitalId }?.name?.let { hosName.indexOf(it) }
                        ?: 0
                ItemSingleChooseWindow(
                        activity!!, hosName, index
                ) {
                    // Picking a different hospital clears the department id and label, so later
                    // queries fall back to the hospital id; picking the current hospital changes
                    // nothing.
                    if (hospitals[it].id != mHospitalId) {
                        requireView().findViewById<ScrollTextView>(R.id.tvHospitalName).text = hosName[it]
                        mHospitalId = hospitals[it].id
                        mOfficeId = null
                        requireView().findViewById<TextView>(R.id.tvOfficeName).text = null
                    }
                }.showAtViewRightBottomByScreen(requireView().findViewById<FrameLayout>(R.id.llChooseHospital))
            } else {

                ToastUitl.show("没有找到医院机构", Toast.LENGTH_SHORT)
            }
        }
        // 查询事件
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            var hasHospital = true
            // The query is skipped with a toast only when no hospital id is set and the ID field
            // is blank.
            if (TextUtils.isEmpty(mHospitalId)) {
                requireView().findViewById<EditText>(R.id.etIdCard).text.toString().also {
                    if (TextUtils.isEmpty(it.trim())) {
                        Toast.makeText(activity, "请先选择医院", Toast.LENGTH_SHORT).show()
                        hasHospital = false
                    }
                }
            }
            if (hasHospital) {
                // Queries by department id, falling back to the hospital id and then to an empty
                // string.
                mPresenter.getHospitalizedPerson(mOfficeId ?: mHospitalId ?: "", "")
            }
        }
        // 查询事件
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            // Searches records by the department id as text, the ID field contents and
            // App.getParentId().
            mPresenter.getDiagnosticAndTherapeuticCertificationList("$mOfficeId",requireView().findViewById<EditText>(R.id.etIdCard).text.toString(),App.getParentId())
        }

        // 搜索框清空
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etIdCard).text.clear()
        }
        // Loads office models and departments; their callbacks fill the hospital name, the
        // department label and mDepartmentList, after the hospital label is first set from
        // App.getParentName().
        mPresenter.getAllOfficeList()
        requireView().findViewById<ScrollTextView>(R.id.tvHospitalName).text = App.getParentName()
        mPresenter.getHosDeptListByUser()
    }

    /**
     * Both ids start from App.getHospitalId(); onGetOfficeModels later clears mOfficeId unless it
     * names a type "11" model.
     */
    var mHospitalId = App.getHospitalId()
    var mOfficeId = App.getHospitalId()
    /**
     * Evaluated once at construction and not updated when mHospitalId changes.
     */
    val mHospitalIsEdited = TextUtils.isEmpty(mHospitalId)
    private val mOfficeModels = mutableListOf<OfficeModel>()
    /**
     * Set to false in onGetOfficeModels when the starting office id names a type "11" model.
     */
    private var mOfficeIsEdited = true

    //切换科室时提示，确认后按输入内容重新查询
    fun showHintDialog(idCardOrName: String) {
        val dialog = CommonAlertDialog(activity)
        dialog.setTitle("提示")
        dialog.setContent("是否立即切换当前选择科室")
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            // Confirming re-runs the record search with the current department id and the given
            // text; cancelling leaves the list unchanged.
            override fun SureClick() {
                if (idCardOrName.isNotEmpty()) {
                    mPresenter.getDiagnosticAndTherapeuticCertificationList("$mOfficeId",idCardOrName,App.getParentId())
                } else {
                    mPresenter.getDiagnosticAndTherapeuticCertificationList("$mOfficeId","",App.getParentId())
                }
            }

            override fun CancelClick() {
            }
        })
        dialog.show()
    }


    override fun onGetOfficeModels(t: List<OfficeModel>) {
        mOfficeModels.clear()
        mOfficeModels.addAll(t)
        // Replaces the cached office models in place and shows the name that matches mHospitalId,
        // if there is one.
        mOfficeModels.firstOrNull { it.id == mHospitalId }?.name?.let {
            requireView().findViewById<ScrollTextView>(R.id.tvHospitalName).text = it
        }
        // Acts only when mOfficeId matches a model: type "11" keeps the id and shows its name,
        // while any other type clears it. An id that matches no model is kept.
        mOfficeModels.firstOrNull { it.id == mOfficeId }?.let {
            if (it.type == "11") {
                requireView().findViewById<TextView>(R.id.tvOfficeName).text = it.name
                mOfficeIsEdited = false
            } else {
                mOfficeId = null
            }
        }
    }

    override fun onGetHospitalPerson(t: List<HospitalizedPerson>) {
        mData.clear()
        mData.addAll(t)
        mDataTemplate.clear()
        // Converts each HospitalizedPerson to a JSONObject so the adapter, which works on
        // JSONObjects, can show it.
        mDataTemplate.addAll(t.map { JSON.toJSON(it) as JSONObject })
        mAdapter.notifyDataSetChanged()
    }

    override fun onIdentifySuccess(medicalRecords: MedicalRecords, hospitalizedPerson: HospitalizedPerson, type: Int) {
        getMPresenter().saveRecord(medicalRecords, hospitalizedPerson, type)
    }

    override fun onGetPersonInfo(t1: HospitalizedPerson, info: List<MedicalRecords>) {}
    override fun onSaveRecordResult(errorMsg: String?) {
        // On success, clicking tvSearch in code re-runs the person query with the current ids,
        // which refreshes the list.
        if (errorMsg == null) {
            ToastUitl.show("上传成功", Toast.LENGTH_SHORT)
            // 更新列表
            requireView().findViewById<TextView>(R.id.tvSearch).performClick()
        } else {
            val dialog = CommonAlertDialog(activity)
            dialog.setTitle("上传失败")
            dialog.setContent(errorMsg)
            dialog.setCancelHide()
            dialog.show()
        }
    }
    override fun onViewVisible() {
        super.onViewVisible()
        // Keeps mIdCardModel in step with the fragment's visibility; it is paused when hidden and
        // destroyed along with the view.
        mIdCardModel.onResume()
    }

    override fun onViewUnVisible() {
        super.onViewUnVisible()
        mIdCardModel.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIdCardModel.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive before any record was picked in the dialog are ignored; the three
        // known request codes are forwarded the same way, with the stored mode and record.
        if (::diagnosisAndTreatmentItems.isInitialized) {
            if (requestCode == ChronicDiseaseAuditsPresenter.CODE_ZNI_IDENTIFY){
                mPresenter.onActivityResult( requestCode, resultCode, data, signInOrSignOut,diagnosisAndTreatmentItems)
            }else if (requestCode == ChronicDiseaseAuditsPresenter.CODE_FACE_IDENTIFY){
                mPresenter.onActivityResult( requestCode, resultCode, data, signInOrSignOut,diagnosisAndTreatmentItems)
            }else if (requestCode == CODE_IDENTIFY_CAMERA){//内部人工认证界面返回的信息
                mPresenter.onActivityResult( requestCode, resultCode, data, signInOrSignOut,diagnosisAndTreatmentItems)
            }
        }
    }
}
