/*
 * Runs an outpatient certification screen. An ID number, typed or read from the card reader,
 * starts a presenter lookup that fills in the name and the collection labels. The user then picks
 * vein, face or manual photo identification, and each path reports back through onActivityResult
 * by request code. These paths share state through fields: result ("1" on success, "2" on
 * failure), bioType, typeId, autPersonId, mPic, remark and the certificationStatus label. btnOk
 * submits only when result is "1" and the label reads "已认证". The reader is started in onResume,
 * stopped in onPause and released in onDestroy.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.idcardread.CardInfo
import com.idcardread.OnCardReaded
import com.idcardread.t100_idcard_reader.IdCardReader
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.SPUtils
import com.jaydenxiao.common.commonutils.ToastUitl
import com.jaydenxiao.common.commonutils.ToastUitl.showShort
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.OutpatientCertificationPresenter
import com.welrevel.znitproject.main.view.OutpatientCertificationView
import com.welrevel.znitproject.manager.PersonEnrollActivity
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.widget.OfficeSelectDialog
import com.welrevel.znitproject.widget.datepicker.CustomDatePicker
import com.welrevel.znitproject.widget.datepicker.DateFormatUtils
import kotlinx.android.synthetic.main.activity_outpatient_certification.*

class OutpatientCertificationActivity :
    MvpBaseActivity<OutpatientCertificationView, OutpatientCertificationPresenter>(),
    OutpatientCertificationView, OnCardReaded {

    // Created in initViews with this activity as both context and OnCardReaded callback. onResume,
    // onPause and onDestroy all use it, so initViews must run before them or the lateinit access
    // throws.
    private lateinit var mIdCardReader: IdCardReader//读取二代证读卡器
    // Built in initTimerPicker; its callback writes the chosen day to both selectTime and
    // tvUserData.
    private lateinit var mTimerPicker: CustomDatePicker
    // Created eagerly with this view, and getMPresenter hands back this same instance on every
    // call.
    private val mPresenter:OutpatientCertificationPresenter =OutpatientCertificationPresenter(this);
    override fun getMPresenter(): OutpatientCertificationPresenter = mPresenter

    override fun getLayoutId(): Int = R.layout.activity_outpatient_certification
    // One list shared by both OfficeSelectDialog uses: rlType fills it with the three
    // certification types, and getHosDeptListByUser fills it with departments. Each use clears it
    // first.
    internal val mDatas = ArrayList<DepartmentBean>()
    private var hosDeptId: String = ""
    // Holds the certification type id from the rlType dialog: "0", "1" or "2". With "2",
    // enrollment is refused and vein and face identification take the agent paths. On submit, "1"
    // and "2" are sent as "1" and anything else as "0".
    internal var typeId: String = "0"
    private var selectTime: String = ""
    private var headImage: String=""
    // Stays -1 until an option is picked in the certification dialog.
    internal var bioType = -1
    // Empty before any identification, "1" after a success and "2" after a failure. Only "1" lets
    // btnOk submit.
    private var result:String=""
    // Set only from the camera result (request code 5401). It is cleared by each plain lookup and
    // by a successful submit, as remark is.
    private var mPic:String=""
    private var remark:String=""
    // Set only from the agent match under request code 2, and reset by each plain lookup and by a
    // successful submit.
    private var autPersonId:String=""
    override fun initViews() {
        super.initViews()
        val title = TOP.findViewById(R.id.tvTitle) as TextView
        title.text = "门诊购药"
        ScrollView.setScrollingEnabled(false);
        mIdCardReader = IdCardReader(this, this)
        //初始化日期选择器
        initTimerPicker()
        // Prefills the date with the current time, formatted by the same call the picker callback
        // uses.
        selectTime = DateFormatUtils.long2Str(System.currentTimeMillis(), false)
        tvUserData.text = selectTime
        etIdCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a full 18-character entry is checked, so partial typing starts no lookup
                // and shows no toast. An invalid number shows a toast. A valid one starts a plain
                // lookup, which resets the certification state in getOutpatientCertification.
                if (s!=null&&s.length == 18) {
                    if (IdcardUtils.getValidateCard(s.toString()) == null) {
                        if (s.length==18){
                            Util.toast(this@OutpatientCertificationActivity,"请输入合法的身份证号")
                        }
                    } else {
                        getMPresenter().getOutpatientCertification(etIdCard.text.toString().trim(),typeId,false,false)
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initListener() {
        super.initListener()
        val llBack = TOP.findViewById(R.id.llBack) as LinearLayout
        llBack.setOnClickListener { finish() }
        // The three fixed options are rebuilt each time because mDatas may still hold departments
        // from the last department dialog.
        rlType.setOnClickListener {
            mDatas.clear()
            val bean = DepartmentBean()
            bean.name = "门诊"
            bean.id = 0
            val bean1 = DepartmentBean()
            bean1.name = "购药"
            bean1.id = 1
            val bean2= DepartmentBean()
            bean2.name="代理人购药"
            bean2.id=2
            mDatas.add(bean)
            mDatas.add(bean1)
            mDatas.add(bean2)
            val dialog = OfficeSelectDialog(this)
            dialog.setmDatas(mDatas)
            dialog.setTitle("选择认证类型")
            dialog.setOnGroupSelected { group ->
                tvType.text = group.name
                typeId = group.id.toString()
                // With an empty ID, choosing a type only updates tvType and typeId. With a valid
                // ID, the lookup runs again under the new type.
                if (etIdCard.text.toString().isEmpty()) return@setOnGroupSelected
                if (IdcardUtils.getValidateCard(etIdCard.text.toString()) == null) {
                    if (etIdCard.text.length==18){
                        Util.toast(this@OutpatientCertificationActivity,"请输入合法的身份证号")
                    }
                } else {
                    getMPresenter().getOutpatientCertification(etIdCard.text.toString().trim(),typeId,true,false)
                }
            }
            dialog.show()

        }
       // Departments are requested only for a valid ID; the presenter's answer arrives in
       // getHosDeptListByUser.
       rlSex.setOnClickListener {
           if (TextUtils.isEmpty(etIdCard.text.toString()) || IdcardUtils.getValidateCard(
                   etIdCard.text.toString()
               ) == null
           ) {
               showShort("身份证号码为空或不正确")
           } else {
               getMPresenter().getHosDeptListByUser()
           }
       }
        // Opens the picker at now when the label is blank, otherwise at the date the label shows.
        rlTizhong.setOnClickListener {
            if (tvUserData.text.toString().trim().isBlank()) {
                mTimerPicker.show(System.currentTimeMillis())
            } else {
                mTimerPicker.show(tvUserData.text.toString().trim())
            }
        }
        // Both enrollment rows open PersonEnrollActivity with empty extras under request code
        // 10022. onActivityResult turns its result codes into collection labels.
        rlCentration.setOnClickListener {
            if (etIdCard.text.toString().isBlank() || etName.text.toString().isBlank()) {
                showShort("请输入身份证号码和姓名")
            } else {
                if (typeId=="2"){
                    showShort("代理人购药，不需要采集病人生物信息")
                }else{
                    val intent = Intent(this, PersonEnrollActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("idcardfromadmiss", "")
                    bundle.putString("namefromadmiss", "")
                    bundle.putString("headimagefromadmiss", "")
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 10022)
                }
            }

        }
        rlFaceS.setOnClickListener {
            if (etIdCard.text.toString().isBlank() || etName.text.toString().isBlank()) {
                showShort("请输入身份证号码和姓名")
            } else {
               if (typeId=="2"){
                   showShort("代理人购药，不需要采集病人生物信息")
               }else{
                   val intent = Intent(this, PersonEnrollActivity::class.java)
                   val bundle = Bundle()
                   bundle.putString("idcardfromadmiss", "")
                   bundle.putString("namefromadmiss", "")
                   bundle.putString("headimagefromadmiss", "")
                   intent.putExtras(bundle)
                   startActivityForResult(intent, 10022)
               }
            }

        }
        // The options dialog opens only while the label is not "已认证". A plain lookup for an ID
        // resets the label to "未认证", so the options become available again.
        rlCertificationStatus.setOnClickListener {
            if (etIdCard.text.toString().isBlank() || etName.text.toString().isBlank()) {
                showShort("请输入身份证号码和姓名")
            } else {
                if (certificationStatus.text=="已认证"){
                    showShort("已经认证，不需要多次认证")
                }else{
                    val dialog = CertificationOptionsDialog(this) { bioId ->
                        when (bioId) {
                            // TYPE_ZNI is vein, TYPE_FACE is face and TYPE_CAMERA is the manual photo. The bioType
                            // values 0, 1 and 3 are sent as-is on submit.
                            CertificationOptionsDialog.TYPE_ZNI -> {
                                bioType = 0
                                //静脉
                                if (typeId=="2"){
                                    // For agent purchases, vein identification asks for the lookup
                                    // again with both flags true instead of loading the patient's
                                    // templates. The agents' templates are then handled by the
                                    // authentication branch of getOutpatientCertification.
                                    getMPresenter().getOutpatientCertification(etIdCard.text.toString().trim(),typeId,true,true)
                                }else{
                                    // The patient's own templates arrive in getVeinTemplates,
                                    // which identifies against them under request code 1.
                                    getMPresenter().getVein(etIdCard.text.toString(), etName.text.toString())

                                }

                            }
                            CertificationOptionsDialog.TYPE_FACE -> {
                                bioType = 1
                                //人脸
                                if (typeId=="2"){
                                    // Agent face identification starts IdentifyActivity directly
                                    // with the server address and token from shared preferences
                                    // and identifyType "1". identifyByFace instead supplies a
                                    // stored face image with "0". Both report back under request
                                    // code 2123.
                                    val intent = Intent(this, IdentifyActivity::class.java)
                                    intent.putExtra("idCard", etIdCard.text.toString())
                                    intent.putExtra("BaseUrl",SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip"))
                                    intent.putExtra("token",SPUtils.getSharedStringData(BaseApplication.getAppContext(), "token"))
                                    intent.putExtra("name", etName.text.toString())
                                    intent.putExtra("identifyType", "1")
                                    startActivityForResult(intent, 2123)
                                }else{
                                    // The stored face records arrive in getFaceImg.
                                    getMPresenter().getFace(etIdCard.text.toString(), etName.text.toString())
                                }
                            }
                            CertificationOptionsDialog.TYPE_CAMERA -> {
                                bioType = 3
                                // Camera identification is also offered for agent purchases. Its
                                // result returns under request code 5401 carrying mPic and remark.
                                startCameraIdentify(etIdCard.text.toString(),etName.text.toString())
                            }
                            else -> {

                            }
                        }
                    }
                    dialog.show()
                }
            }
        }
        btnOk.setOnClickListener {
            if (etIdCard.text.toString().isBlank() || etName.text.toString().isBlank()) {
                showShort("请输入身份证号码和姓名")
            } else {
                // Both checks are needed. A plain lookup resets the label to "未认证" but leaves
                // result unchanged, so after an earlier success only the label check blocks
                // submitting a newly entered ID.
                if (result!="1"){
                    showShort("请先完成信息认证")
                }else{
                    if (certificationStatus.text!="已认证"){
                        showShort("请完成信息认证")
                    }else{
                        // mPic and remark stay empty unless the camera path succeeded, and
                        // autPersonId stays empty unless an agent matched. The purchase flag comes
                        // from typeId: "2" sends "1", and "0" sends "0".
                        getMPresenter().addOutpatientCertification(etIdCard.text.toString(),etName.text.toString(),etRemarks.text.toString(),bioType.toString(),remark,mPic,result,
                            when(typeId){
                                "1","2" ->"1"
                                else -> "0"
                            },autPersonId)
                    }

                }

            }

        }
    }

    // Setting etIdCard fires the TextWatcher, so a card carrying a valid 18-character number also
    // starts the lookup.
    override fun onCardReaded(cardInfo: CardInfo?) {
        if (cardInfo != null) {
            etIdCard.setText(cardInfo.idCard)
            etName.setText(cardInfo.name)
            headImage=cardInfo.header
        }
    }

    override fun onResume() {
        super.onResume()
        mIdCardReader.start()
    }

    override fun onPause() {
        super.onPause()
        mIdCardReader.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mIdCardReader.destroy()
    }

    // Entries whose pId is 0 are dropped. An empty or fully filtered list still opens the dialog,
    // with no rows.
    override fun getHosDeptListByUser(list: List<DepartmentBean>) {
        mDatas.clear();
        if (list.isNotEmpty()) {
            for (bean in list) {
                if (bean.pId != 0) {
                    mDatas.add(bean);
                }
            }
        }
        val dialog = OfficeSelectDialog(this);
        dialog.setmDatas(mDatas);
        dialog.setTitle("请选择科室");
        dialog.setOnGroupSelected { group ->
            Log.e("TAG", group.name)
            tvKeshi.text = group.name
            // The department id is kept as a string.
            hosDeptId = group.id.toString() + "";
        }
        dialog.show()
    }

    // All of this patient's vein templates go into one Admin, so identification matches only
    // against that ID. An empty list shows a toast and leaves the status unchanged.
    override fun getVeinTemplates(list: MutableList<Vein>, idCard: String, name: String) {
        if (list.isEmpty()) {
            showShort("请先采集信息")
        } else {
            val admin =  Admin()
            admin.idCard = idCard
            admin.personName = name
            admin.lt.clear()
            // Each record becomes a NoTemplates with only veinTemplate set.
            admin.lt.addAll(list.map {
                NoTemplates().apply {
                    veinTemplate = it.template
                }
            })
            admin.let {
                val admins = listOf(admin)
                ZniModel.doIdentify(admins, this, 1)
            }
        }
    }

    override fun getFaceImg(list: MutableList<Face>, idCard: String, name: String) {
        if (list.isEmpty()) {
            showShort("请先采集信息")
        } else {
            // The first record with a non-null image starts the comparison, under request code
            // 2123.
            val faceInfo = list.firstOrNull { it.faceImg != null }?.faceImg
            // When every record has a null image, nothing is launched and no message is shown.
            if (faceInfo != null){
                identifyByFace(idCard, name, faceInfo)
            }
        }
    }

    // When isAuthentication is true, one Admin is built per agent in apiAgentWithBioInfo and all
    // of them go to identification under request code 2. If that array is missing or empty,
    // nothing happens. When it is false, the lookup only resets state and refreshes the form.
    override fun getOutpatientCertification(jsonObject: JSONObject,isAuthentication:Boolean) {
        if (isAuthentication){
            if(jsonObject.getJSONArray("apiAgentWithBioInfo")!=null&&jsonObject.getJSONArray("apiAgentWithBioInfo").isNotEmpty()){
                val beans: List<JSONObject> = jsonObject.getJSONArray("apiAgentWithBioInfo").toJavaList(JSONObject::class.java)
                val data = ArrayList<Admin>()
                for (item in beans){
                    Admin().apply {
                        idCard = item.getJSONObject("apiAgentOut").getString("idCard")
                        personName = item.getJSONObject("apiAgentOut").getString("name")
                        // fastjson's getIntValue returns 0 for a missing key, so an agent without
                        // agentId gets "0".
                        agentId = item.getJSONObject("apiAgentOut").getIntValue("agentId").toString()
                        lt.clear()
                        // An agent with a missing or empty veinInfo still joins the list, but with
                        // no templates.
                        lt.addAll(if (item.getJSONObject("apiBioInfo").getJSONArray("veinInfo")==null||item.getJSONObject("apiBioInfo").getJSONArray("veinInfo").isEmpty()){ listOf() }else{
                            val veins = item.getJSONObject("apiBioInfo").getJSONArray("veinInfo").toJavaList(Vein::class.java)
                                veins.map {
                                    NoTemplates().apply {
                                        veinTemplate = it.template
                                    }
                                }
                        })
                    }.run {
                        data.add(this)
                    }
                }
                ZniModel.doIdentify(data,this,2)
            }
        }else{
            // Each non-authentication lookup resets the status label and the earlier certification,
            // so a newly entered ID starts out unverified.
            certificationStatus.text="未认证"
            autPersonId=""
            mPic=""
            remark=""
            // The name and labels change only when the nested objects are present and non-empty.
            // Otherwise etName keeps whatever was typed or read from the card.
            if(jsonObject.getJSONObject("apiOpxtWithBioInfo")!=null&&jsonObject.getJSONObject("apiOpxtWithBioInfo").isNotEmpty()){
                etName.setText(jsonObject.getJSONObject("apiOpxtWithBioInfo").getString("name"))
                if(jsonObject.getJSONObject("apiOpxtWithBioInfo").getJSONObject("apiBioInfo")!=null&&jsonObject.getJSONObject("apiOpxtWithBioInfo").getJSONObject("apiBioInfo").isNotEmpty()){
                    // A missing status reads as 0 through getIntValue and shows "未采集". Any
                    // non-zero value shows "已采集".
                    tvCentration.text = if (jsonObject.getJSONObject("apiOpxtWithBioInfo").getJSONObject("apiBioInfo").getIntValue("veinColectionStatus")==0) "未采集" else "已采集"
                    tvFace.text = if (jsonObject.getJSONObject("apiOpxtWithBioInfo").getJSONObject("apiBioInfo").getIntValue("faceCollectionStatus")==0) "未采集" else "已采集"
                }
            }
        }
    }

    // Clearing etIdCard fires the watcher at length 0, which does nothing. result is not reset,
    // but the label goes back to "未认证", so the next submit needs a new identification. typeId and
    // tvType keep their values.
    override fun addOutpatientCertificationCertificationDetails() {
        showShort("认证成功")
        etName.text.clear()
        etIdCard.text.clear()
        tvCentration.text="未采集"
        tvFace.text="未采集"
        certificationStatus.text="未认证"
        etRemarks.text.clear()
        autPersonId=""
        mPic=""
        remark=""
    }

    /**
     * 人脸比对
     */
    private fun identifyByFace(idCard: String, name: String, faceInfo: String) {
        // The face image is passed through the static IdentifyActivity.tempFaceInfo, not an extra.
        // It is set before the launch so it is in place when IdentifyActivity starts.
        val intent = Intent(this, IdentifyActivity::class.java)
        intent.putExtra("idCard", idCard)
        intent.putExtra("name", name)
        intent.putExtra("identifyType", "0")
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(intent, 2123)
    }

    /**
     * 照相
     */
    internal fun startCameraIdentify(idCard:String,name:String) {
        // Opens manual authentication with designated_type 5. Its result is read in the 5401
        // branch of onActivityResult.
        val intent = Intent(this, ChronicManualAuthenticationActivity::class.java)
        intent.putExtra("designated_type", 5)
        intent.putExtra("name", name)
        intent.putExtra("id_card", idCard)
        startActivityForResult(intent, 5401)
    }
    // The picker takes its range from the two date strings, shows dates without time, loops while
    // scrolling and can be cancelled.
    private fun initTimerPicker() {
        mTimerPicker = CustomDatePicker(this,
            object : CustomDatePicker.Callback {
                override fun onTimeSelected(timestamp: Long) {
                    selectTime = DateFormatUtils.long2Str(timestamp, false)
                    tvUserData.text =
                        selectTime
                }
            }, "2018-10-17 18:00", "2050-07-07 17:12:30")
        mTimerPicker.setCancelable(true)
        mTimerPicker.setCanShowPreciseTime(false)
        mTimerPicker.setScrollLoop(true)
        mTimerPicker.setCanShowAnim(true)
    }

    // Each request code is checked on its own. For 10022, result code 270 marks vein and face as
    // collected, 271 only vein and 272 only face. Any other result code changes nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==10022){
            if(resultCode==270){
                tvCentration.text="已采集"
                tvFace.text="已采集"
            }
            if(resultCode==271){
                tvCentration.text="已采集"
            }
            if(resultCode==272){
                tvFace.text="已采集"
            }
        }
        // The outcome comes from ZniModel.onActivityResultForIdentify, and resultCode is not
        // checked. A success plays a sound and sets result to "1".
        if (requestCode == 1) {
            val identifyForSuccess = ZniModel.onActivityResultForIdentify(data)
            // Identification codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as success. Any other code is a failure.
            if (identifyForSuccess.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS || identifyForSuccess.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM){
                Util.playSoundSucReference(App.getAppContext())
                result="1"
                certificationStatus.text="已认证"
            }else{
                Util.playSoundFailReference(App.getAppContext())
                result="2"
                certificationStatus.text="认证失败"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }

        }
        // This is the agent identification started from the authentication branch of
        // getOutpatientCertification. It also keeps the matched agent's id for submit.
        if (requestCode == 2) {
            val identifyForSuccess = ZniModel.onActivityResultForIdentify(data)
            if (identifyForSuccess.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS || identifyForSuccess.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM){
                Util.playSoundSucReference(App.getAppContext())
                result="1"
                // If no matched Admin is returned, autPersonId keeps its earlier value, which is
                // empty after a plain lookup.
                identifyForSuccess.adminForSuccess?.let {
                    autPersonId= it.agentId
                }
                certificationStatus.text="已认证"
            }else{
                Util.playSoundFailReference(App.getAppContext())
                result="2"
                certificationStatus.text="认证失败"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }

        }
        if (requestCode==2123){
            // Only RESULT_OK and IdentifyActivity.CODE_IDENTIFY_FAIL change the state. Any other result code, such as a cancel,
            // leaves the status as it was.
            if (resultCode== RESULT_OK){
                result="1"
                certificationStatus.text="已认证"
            }else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL){
                result="2"
                certificationStatus.text="认证失败"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }

        }
        // A non-OK result, such as a cancel, is ignored. An OK result without extras counts as
        // failure. With extras present it counts as success even if mPic or remark is missing, and
        // that field keeps its earlier value.
        if (requestCode== 5401 && resultCode == RESULT_OK){
            if (data!=null&&data.extras!=null){
                data.extras!!.getString("mPic")?.let {
                    mPic=it
                }
                data.extras!!.getString("remark")?.let {
                    remark=it
                }
                result="1"
                certificationStatus.text="已认证"
            }else{
                result="2"
                certificationStatus.text="认证失败"
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            }

        }

    }
}
