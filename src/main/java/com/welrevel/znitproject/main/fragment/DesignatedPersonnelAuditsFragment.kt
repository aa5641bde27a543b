/*
 * Drives a screen for checking designated personnel. The user picks a sub-office and a treatment
 * item, the presenter loads the matching people, and each row can be identified by Zni, face or
 * camera. Presenter callbacks fill mDataZong with the full result; mData holds what the adapter
 * shows; mAdminDatas holds the LitePalModel Admin records for mData, which the 1:N check uses. The
 * office list must arrive through onGetOfficeModels before the office chooser can offer anything,
 * and a treatment item must be chosen before a search runs. Sign-in results appear in
 * saveRecordDialog, which mHandler closes after a delay; failed uploads are kept locally.
 */
package com.welrevel.znitproject.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.checkNetWork
import com.welrevel.znitproject.main.activity.ChronicManualAuthenticationActivity
import com.welrevel.znitproject.main.adapter.DesignatedPersonnelAuditsAdapter
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.HospitalItem
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.diffutil.DesignatedDiffCallback
import com.welrevel.znitproject.main.presenter.DesignatedPersonnelAuditsPresenter
import com.welrevel.znitproject.main.view.DesignatedPersonnelAuditsView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.IdCardModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.utils.BitWangUtils
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.veindriver.VeinDriver
import com.welrevel.znitproject.widget.CommonAlertDialog
import kotlinx.android.synthetic.main.fragment_designatedpersonnelaudits.*

/**
 * Description:  指定人员核查
 */
class DesignatedPersonnelAuditsFragment : MvpBaseFragment<DesignatedPersonnelAuditsView, DesignatedPersonnelAuditsPresenter>(), DesignatedPersonnelAuditsView {
    // The presenter is built in a field initializer with this fragment as its view, and
    // getMPresenter hands the base class the same instance.
    private val mPresenter: DesignatedPersonnelAuditsPresenter = DesignatedPersonnelAuditsPresenter(this)
    override fun getMPresenter(): DesignatedPersonnelAuditsPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_designatedpersonnelaudits
    }


    private lateinit var mIdCardModel: IdCardModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The card-reader callback writes the card number into etIdCard. activity!! throws if the
        // fragment is not attached at this point.
        mIdCardModel = IdCardModel(activity!!) { idCard -> etIdCard.setText(idCard) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onFirstLoadData() {
        super.onFirstLoadData()
        // IdCardModel is resumed here and in onViewVisible, paused in onViewUnVisible and
        // destroyed in onDestroyView, so the reader follows the fragment's visibility.
        mIdCardModel.onResume()
        initMyViews()
    }

    // The adapter is built on this exact list, so it is only ever changed in place and the adapter
    // must then be notified.
    private val mData: MutableList<DesignatedPersonnelAudits> = ArrayList()
    private val mAdminDatas: MutableList<Admin> = ArrayList()

    // Holds the last full result from onRefreshData; tvFind rebuilds mData from it.
    private val mDataZong: MutableList<DesignatedPersonnelAudits> = ArrayList()
    // Both start from App. An empty hospital id blocks the office chooser and the treatment-item
    // chooser.
    internal var mHospitalId: String? = App.getHospitalId()
    internal var mOfficeId: String? = App.getOfficeId()

    // Starts empty, so searches are refused until an item is picked in getHospitemSuccess, which
    // stores the item's id here.
    private var treatmentItem : String? = ""

    private fun initMyViews() {
        recycleViewList.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }
        recycleViewList.adapter = mAdapter
        llOfficeChoose.setOnClickListener {
            if (!TextUtils.isEmpty(mHospitalId)){
                // The treatment items come back through getHospitemSuccess.
                mPresenter.getHospitalItem(mOfficeId)
            }
        }
        llChooseHospital.setOnClickListener {
            if (TextUtils.isEmpty(mHospitalId)) ToastUitl.show("无法操作，请医院人员操作", Toast.LENGTH_SHORT) else if (!mOfficeIsEdited) ToastUitl.show("无权限切换科室", Toast.LENGTH_SHORT) else {
                // Only offices whose parentId is the current hospital and whose type is "11" are
                // offered.
                val list = mOfficeModels.filter { it.parentId == mHospitalId && it.type == "11" }
                if (list.isEmpty()) ToastUitl.show("当前机构没有子机构", Toast.LENGTH_SHORT) else {
                    val ss = list.map { it.name }.toTypedArray()
                    var selectPosition = 0
                    if (!TextUtils.isEmpty(mOfficeId)) {
                        val office = list.firstOrNull { it.id == mOfficeId }
                        val name = office?.name
                        // Example: if mOfficeId matches the second offered office, its name is
                        // found at index 1 and that row is preselected; if no office matches, the
                        // first row is preselected.
                        if (name == null) selectPosition = 0 else selectPosition = ss.indexOf(name)
                    }

                    val mWindow = ItemSingleChooseWindow(activity!!, ss,selectPosition  ) { position ->
                        tvHospitalName.text = ss[position]
                        // Picking an office only changes the label and mOfficeId; nothing is
                        // loaded until a search runs.
                        mOfficeId = list[position].id
                    }
                    mWindow.showAtViewRightBottom(llChooseHospital)
                }
            }

        }
        /**根据科室搜索数据*/
        tvSearch.setOnClickListener {
            // A search is refused only when both the hospital id and the id-card field are empty;
            // after that a treatment item is required. The office id falls back to the hospital id
            // and then to "", so with mOfficeId null and hospital "H" the search uses "H".
            if (TextUtils.isEmpty(mHospitalId) && TextUtils.isEmpty(etIdCard.text.toString().trim())){
                Toast.makeText(activity,"当前没有医院",Toast.LENGTH_SHORT).show()
            }else if (TextUtils.isEmpty(treatmentItem)){
                ToastUitl.showShort("当前没有诊疗项目")
            }else mPresenter.searchDataByOfficeId(mOfficeId ?: mHospitalId?:"" , treatmentItem!!)
        }
        tvFind.setOnClickListener {
            // mData is cleared first, so an empty mDataZong leaves the list empty. Blank input
            // restores the full list; any other text makes the presenter filter mDataZong into
            // mData, and the result arrives in onSelectSuccess.
            mData.clear()
            if (mDataZong.isNotEmpty()) {
                /**先将数据根据输入框进行筛选更新*/
                if (etIdCard.text.toString().isEmpty()) {
                    mData.addAll(mDataZong)
                    mAdapter.notifyDataSetChanged()
                    mAdminDatas.clear()
                    // mAdminDatas is rebuilt every time mData changes, so 1:N identification
                    // matches against the same people the list shows.
                    mAdminDatas += LitePalModel.getLocalDesigated(mData)
                } else mPresenter.selectHospitalData(mDataZong, mData,etIdCard.text.toString())
            } else ToastUitl.showShort("没有定点诊疗稽核人员")
        }
        ivClear.setOnClickListener { etIdCard.text.clear() }
        // The office list arrives later in onGetOfficeModels.
        mPresenter.getAllOfficeList()
    }

    override fun onViewVisible() {
        super.onViewVisible()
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

    // Set in startZniIdentify before the availability check, so it also records a person whose Zni
    // check was then refused.
    private var tempPersonIdentifyAuditor: DesignatedPersonnelAudits? = null

    private val mAdapter: DesignatedPersonnelAuditsAdapter = DesignatedPersonnelAuditsAdapter(mData) {
        // The dialog reports TYPE_ZNI, TYPE_FACE or TYPE_CAMERA for the three identify options; any other value is
        // ignored.
        CertificationOptionsDialog(context!!, it.zniIsCanUse(), it.faceIsCanUse(), CertificationOptionsDialog.TYPE_DESIGNATED) { which ->
            when (which) {
                CertificationOptionsDialog.TYPE_ZNI -> startZniIdentify(it)
                CertificationOptionsDialog.TYPE_FACE -> startFaceIdentify(it)
                CertificationOptionsDialog.TYPE_CAMERA -> startCameraIdentify(it)
            }
        }.show()
    }

    private fun startFaceIdentify(auditor: DesignatedPersonnelAudits) {
        // Face identification runs only when faceIsCanUse is true; otherwise the person's own
        // message is shown as a toast.
        if (auditor.faceIsCanUse()) mPresenter.startIdentifyByFace(auditor, this) else ToastUitl.show(auditor.getFaceNoUseMessage(), Toast.LENGTH_SHORT)
    }

    private fun startCameraIdentify(it: DesignatedPersonnelAudits) {
        // The id card is sent under both key_record_id and id_card, and officeId under
        // key_person_state. The result comes back through onActivityResult with
        // CODE_IDENTIFY_CAMERA and goes on to the presenter.
        val intent = Intent(activity, ChronicManualAuthenticationActivity::class.java)
        intent.putExtra("designated_type", 2)
        intent.putExtra("name", it.name)
        intent.putExtra("key_person_state", it.officeId)
        intent.putExtra("key_record_id", it.idCard)
        intent.putExtra("id_card", it.idCard)
        intent.putExtra("treatment_item",it.treatmentItem)
        startActivityForResult(intent, CODE_IDENTIFY_CAMERA)
    }

    private fun startZniIdentify(auditor: DesignatedPersonnelAudits) {
        tempPersonIdentifyAuditor = auditor
        if (auditor.zniIsCanUse()) {
            mPresenter.startIdentifyByZni(auditor, activity!!)
        } else {
            ToastUitl.show(auditor.getZniNoUseMessage(), Toast.LENGTH_SHORT)
        }
    }

    /**
     * 所有机构信息备份
     */
    private val mOfficeModels: MutableList<OfficeModel> = ArrayList()
    override fun onGetOfficeModels(data: List<OfficeModel>) {
        // The whole list is replaced; the chooser behind llChooseHospital filters from it on each
        // tap.
        mOfficeModels.clear()
        mOfficeModels.addAll(data)
        mOfficeModels.firstOrNull { it.id == mHospitalId }?.name
        val office = mOfficeModels.firstOrNull { it.id == mOfficeId }
        // If mOfficeId matches an office of type "11", its name is shown, office switching is
        // locked and the list loads at once. If it matches an office of any other type, mOfficeId
        // is cleared so searches fall back to the hospital id. If nothing matches, nothing
        // changes.
        if (office!=null) if (office.type == "11") {
            tvHospitalName.text = office.name
            mOfficeIsEdited = false
            searchDesignatedList()
        }else mOfficeId = null
    }

    private fun searchDesignatedList() {
        // treatmentItem is never null here because it starts as "".
        mPresenter.getDesigatedList(mOfficeId ?: mHospitalId?:"",treatmentItem!!)
    }

    // Stays true unless onGetOfficeModels finds a type "11" office for mOfficeId; when false, the
    // office chooser refuses to switch.
    private final var mOfficeIsEdited = true
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, the camera request included, is handled by the presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /** 查询到科室人员后 选择使用脱机数据或联网更新*/
    override fun onSearchOfficePersons(designatedPersonnelAudits: List<DesignatedPersonnelAudits>, officeId: String) {
        // Without a network no download is possible, so the dialog is skipped and the list loads
        // directly.
        if (!checkNetWork(activity!!)) {//无网状态
            searchDesignatedList()
            return
        }
        // The buttons change meaning with the local data. When there is none, OK downloads and
        // Cancel loads the list. When there is some, OK uses the local list and Cancel downloads
        // an update. The dialog cannot be dismissed without choosing.
        val dialog = CommonAlertDialog(activity)
        if (designatedPersonnelAudits.isEmpty()) {
            dialog.setContent("当前科室下不存在脱机数据，是否联网下载？")
            dialog.setTitle("下载脱机数据")
            dialog.setOk("下载")
        } else {
            dialog.setContent("当前科室已存在脱机数据;\n'更新数据'将联网下载并更新！")
            dialog.setTitle("是否使用脱机数据")
            dialog.setCancel("更新数据")
            dialog.setOk("确定")
        }
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() {
                if (designatedPersonnelAudits.isEmpty()) haveDevices(officeId, treatmentItem!!) else searchDesignatedList()
            }

            override fun CancelClick() {
                if (designatedPersonnelAudits.isNotEmpty()) haveDevices(officeId, treatmentItem!!) else searchDesignatedList()

            }
        })
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 有指静脉设备的直接更新数据，没有的就提示是否更新数据
     */
    fun haveDevices(officeId: String, treatmentItem: String) {
        // Reading the vein device serial decides the path: success downloads at once; an error
        // asks first, where OK downloads and Cancel does nothing.
        VeinDriver.readSerial(activity, object : VeinDriver.OnSerialReaded {
            override fun onSuccess(serial: String) = mPresenter.downLoadPersonInfoByOffice(officeId, treatmentItem)
            override fun onError(code: Int) {
                val dialog = CommonAlertDialog(activity)
                dialog.setContent("当前没有指静脉设备;\n是否更新数据？")
                dialog.setTitle("提示")
                dialog.setOk("确定")
                dialog.setCancel("取消")
                dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
                    override fun SureClick() = mPresenter.downLoadPersonInfoByOffice(officeId, treatmentItem)

                    override fun CancelClick() {}
                })
                dialog.show()
            }

        })
    }

    /**脱机1N认证*/
    fun start1NIdentify() {
        // The check is on mData, but the match runs against mAdminDatas, which is rebuilt from
        // mData each time mData changes.
        if (mData.isNotEmpty()) {
            mPresenter.start1NByLocal(mAdminDatas, activity!!)
        } else ToastUitl.showShort("当前没有定点稽核人员信息，请先下载")
    }

    /**数据刷新*/
    @SuppressLint("NotifyDataSetChanged")
    override fun onRefreshData(data: List<DesignatedPersonnelAudits>) {
        // mDataZong is always replaced. When both the old and the new list have entries, a diff is
        // taken against a copy of the old mData, because mData is overwritten before the diff is
        // sent to the adapter. Otherwise the adapter is fully refreshed.
        mDataZong.clear()
        mDataZong.addAll(data)
        if (data.isNotEmpty() && mData.isNotEmpty()) {
            val oldMembers = mData.toList()
            val memberDiffUtilCallback = DesignatedDiffCallback(oldMembers, data)
            val memberDiffResult = DiffUtil.calculateDiff(memberDiffUtilCallback)

            mData.clear()
            mData.addAll(data)

            mAdminDatas.clear()
            mAdminDatas += LitePalModel.getLocalDesigated(mData)
            memberDiffResult.dispatchUpdatesTo(mAdapter)
        } else {
            mData.clear()
            mData.addAll(data)

            mAdminDatas.clear()
            mAdminDatas += LitePalModel.getLocalDesigated(mData)
            mAdapter.notifyDataSetChanged()
        }


    }

    /**
     * 更新指定人员结果
     */
    override fun downLoadOfficePersonsResult(isSuccess: Boolean, msg: String?) {
        // Cancel is hidden, so OK is the only way out, and it reloads the list whether or not the
        // download worked.
        val dialog = CommonAlertDialog(activity)
        dialog.setCancelable(false)
        if (isSuccess) dialog.setContent("更新成功") else {
            dialog.setTitle("更新失败")
            dialog.setContent(msg ?: "未知错误")
        }
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() = searchDesignatedList()

            override fun CancelClick() {}

        })
        dialog.setCancelHide()
        dialog.show()
    }

    /**
     * 1N1次成功进行本地数据核对
     * */
    override fun on1NAuthenSuccess(admin: Admin) {
        // The presenter looks the person up by id card and login name; a match arrives in
        // select1NSuccess. The success sound plays only when networkIsConnectError2 returns true.
        mPresenter.selectDesigatedByIdCard(admin.idCard!!, admin.loginName!!)
        if (BitWangUtils.networkIsConnectError2(activity)) Util.playSoundSucReference(activity)
    }

    private var saveRecordDialog: CommonAlertDialog? = null
    /**
     * 指静脉认证失败
     */
    override fun on1NAuthenfailed(msg: String?) {
        // Any dialog still showing is closed before the reference is replaced, so mHandler later
        // closes only the new one.
        if (saveRecordDialog != null)
            if (saveRecordDialog!!.isShowing)
                saveRecordDialog?.dismiss()

        /**指静脉认证失败显示*/
        saveRecordDialog = CommonAlertDialog(activity)
        saveRecordDialog!!.setContent("认证失败，请手动查找并认证")
        saveRecordDialog!!.setTitle("失败")
        saveRecordDialog!!.setCancelHide()
        Util.playSoundFailReference(activity)
        saveRecordDialog?.show()
        // Any earlier pending message is removed first, so the delay applies to this dialog.
        mHandler.removeMessages(HANDLER_CANCEL_REMOVEDIALOG)
        mHandler.sendEmptyMessageDelayed(HANDLER_CANCEL_REMOVEDIALOG, 4000)
    }

    /**
     * 当出现重复手指时
     */
    override fun on1NAuthenTwo(adminList: List<Admin>) {
        // On OK the presenter is given every matching Admin so it can identify them one by one;
        // Cancel does nothing.
        val dialog = CommonAlertDialog(activity)
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() = mPresenter.identifyForTwo(adminList)

            override fun CancelClick() {}
        })
        dialog.setContent("您当前存在重复手指，是否更换手指进行逐次认证?")
        dialog.show()
    }


    override fun onIdentifySuccess(hospitalizedPerson: DesignatedPersonnelAudits, type: Int) {
        // The identify type from the per-row flow is passed through; the 1:N path in
        // select1NSuccess uses 101.
        mPresenter.saveRecord(hospitalizedPerson,type)
    }

    /**
     * 1n认证成功调用签到
     */
    override fun select1NSuccess(t: DesignatedPersonnelAudits) {
        mPresenter.saveRecord(t, 101)
    }

    /**
     * 处理签到结果：失败时保存到本地，成功时弹窗提示
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onSaveRecordResult(designatedPersonnelAudits: DesignatedPersonnelAudits, type: Int, isSuccess: Int, record: DesigatedPersonnelRecord?, errorMsg: String?) {
        // Only CODE_REQUEST_SAVE_SUCCESS counts as success. Any other value stores the record locally and shows no
        // result dialog.
        if (isSuccess != DesignatedPersonnelAuditsPresenter.CODE_REQUEST_SAVE_SUCCESS){
            mPresenter.saveLocalRecords(designatedPersonnelAudits,type)
            ToastUitl.showShort("上传失败：认证记录已保存到本地")
            return
        }
        // An older result dialog is closed before the new one takes its place, as in
        // on1NAuthenfailed.
        if (saveRecordDialog != null)
            if (saveRecordDialog!!.isShowing)
                saveRecordDialog?.dismiss()

        saveRecordDialog = CommonAlertDialog(activity)
        var msg = ""
        // isIn picks the title, the sound and the text appended to the name. "1", "2" and "3" are
        // successes with different sounds; "4" is a failure that shows record.message; any other
        // value gets a fixed failure text. Example: a person named A with isIn "2" gets the title
        // for success, the sign-out sound and the name A followed by the sign-out text.
        msg = designatedPersonnelAudits.name + when(record!!.isIn()){
            "1" ->{
                saveRecordDialog?.setTitle("成功")
                Util.playSignSuccess(activity)
                "签到成功"
            }
            "2" ->{
                saveRecordDialog?.setTitle("成功")
                Util.playSignOutSuccess(activity)
                "签退成功"
            }
            "3" ->{
                saveRecordDialog?.setTitle("成功")
                Util.playCompleteDesigated(activity)
                "已完成"
            }
            "4" ->{
                saveRecordDialog?.setTitle("失败")
                Util.playSignOutFail(activity)
                record.message
            }
            else -> {
                saveRecordDialog?.setTitle("失败")
                "未知错误"
            }
        }
        saveRecordDialog?.setContent(msg)
        saveRecordDialog?.setCancelHide()
        saveRecordDialog?.show()
        mHandler.removeMessages(HANDLER_CANCEL_REMOVEDIALOG)
        // This dialog closes after 3000 ms, the failure dialog after 4000 ms.
        mHandler.sendEmptyMessageDelayed(HANDLER_CANCEL_REMOVEDIALOG, 3000)
    }

    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    // Runs on the main looper, so dismissing the dialog happens on the UI thread. The only message
    // handled closes saveRecordDialog if it is still showing.
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                HANDLER_CANCEL_REMOVEDIALOG -> if (saveRecordDialog != null && saveRecordDialog!!.isShowing) saveRecordDialog?.dismiss()
            }
        }
    }

    companion object {
        const val HANDLER_CANCEL_REMOVEDIALOG = 1   //取消移除弹窗
        /**
         * Request code for ChronicManualAuthenticationActivity, which onActivityResult passes on
         * to the presenter.
         */
        const val CODE_IDENTIFY_CAMERA = 5401
    }

    override fun getHospitemSuccess(t: MutableList<HospitalItem>) {
        if (TextUtils.isEmpty(mHospitalId)) {
            ToastUitl.show("无法操作，请医院人员操作", Toast.LENGTH_SHORT)
        } else {
            if(t.isEmpty()){
                ToastUitl.show("诊疗项目为空", Toast.LENGTH_SHORT)
            }else{
                // Rows show chineseName, while the stored treatmentItem is the id of the row at
                // the same position.
                val items = t.map {
                    it.chineseName!!
                }.toTypedArray()
                var index = 0
                if (!TextUtils.isEmpty(treatmentItem)) {
                    // The preselected row is found by the label text of the current item, and only
                    // once an item has been chosen; before that the first row is used.
                    index = items.indexOf(tvOfficeName.text)
                }
                var mWindow = ItemSingleChooseWindow(activity!!, items,index) { position ->
                    tvOfficeName.text = items[position]
                    treatmentItem = t[position].id
                    // Choosing an item starts the search at once, with the same checks as
                    // tvSearch.
                    showHintDialog()
                }
                mWindow.showAtViewRightBottom(llOfficeChoose)
            }
        }

    }

    private fun showHintDialog() {
        // Same rules as tvSearch: refused only when both the hospital id and the card field are
        // empty, then a treatment item is required, with the office id falling back to the
        // hospital id.
        if (TextUtils.isEmpty(mHospitalId) && TextUtils.isEmpty(etIdCard.text.toString().trim())){
            Toast.makeText(activity,"当前没有医院",Toast.LENGTH_SHORT).show()
        }else if (TextUtils.isEmpty(treatmentItem)){
            ToastUitl.showShort("当前没有诊疗项目")
        }else mPresenter.searchDataByOfficeId(mOfficeId ?: mHospitalId?:"" , treatmentItem!!)

    }


    override fun onSelectSuccess(t: MutableList<DesignatedPersonnelAudits>) {
        // Appends rather than replaces; tvFind clears mData before asking the presenter to filter.
        mData.addAll(t)
        mAdminDatas.clear()
        mAdminDatas += LitePalModel.getLocalDesigated(mData)
        mAdapter.notifyDataSetChanged()
    }


}
