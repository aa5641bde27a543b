/*
 * Shows the hospitalized people of a chosen hospital or office in online or offline mode, and
 * starts identity checks on them. initMyViews wires the list, the search button, the hospital and
 * office pickers and the mode switch, then asks the presenter for the office list, which comes
 * back through onGetOfficeModels. Searches go through the presenter and the list is refilled in
 * onRefreshData; an offline search first goes through onSearchOfficePersons, which may download
 * data and search again in downLoadOfficePersonsResult. A row tap picks a check type, and
 * tempPersonIdentifyAuditor carries that person into the result callbacks, which refresh the row
 * and re-save it locally.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.AuditsManualAuthenticationActivity
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.adapter.HospitalAuditsAdapter
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.main.checkNetWork
import com.welrevel.znitproject.main.diffutil.AuditorDiffCallback
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.presenter.HospitalizedPersonnelPresenter2
import com.welrevel.znitproject.main.view.HospitalizedPersonnelView2
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.IdCardModel
import com.welrevel.znitproject.widget.CommonAlertDialog
import com.welrevel.znitproject.widget.ScrollTextView

class HospitalizedPersonnelFragment2 : MvpBaseFragment<HospitalizedPersonnelView2, HospitalizedPersonnelPresenter2>(), HospitalizedPersonnelView2 {

    override fun getLayoutId(): Int = R.layout.fragment_hospitalized_personnel
    /**
     * Built when the fragment is constructed, with this fragment as its view; getMPresenter
     * returns this same instance to the base class.
     */
    private val mPresenter: HospitalizedPersonnelPresenter2 = HospitalizedPersonnelPresenter2(this)
    override fun getMPresenter() = mPresenter

    /**
     * The same list object is given to the adapter; it is a val, so it is only cleared and
     * refilled, never replaced.
     */
    private val mData: MutableList<Auditor> = mutableListOf()
    /**
     * A row tap opens the options dialog with that person's card and face availability, and the
     * chosen type goes to one of the three start methods; context!! throws if the fragment is
     * detached.
     */
    private val mAdapter = HospitalAuditsAdapter(mData) { auditor: Auditor ->
        CertificationOptionsDialog(context!!, auditor.zniIsCanUse(), auditor.faceIsCanUse()) {
            when (it) {
                CertificationOptionsDialog.TYPE_ZNI -> startZniIdentify(auditor)
                CertificationOptionsDialog.TYPE_FACE -> startFaceIdentify(auditor)
                CertificationOptionsDialog.TYPE_CAMERA -> startCameraIdentify(auditor)
            }
        }.show()
    }

    /**
     * Read from App once, when the fragment is built; an empty office id later makes searches fall
     * back to the hospital id.
     */
    var mHospitalId: String? = App.getHospitalId()
    var mOfficeId: String? = App.getOfficeId()
    /**
     * Worked out once from the starting hospital id, so choosing a hospital later never locks the
     * picker: no hospital at login gives true for the fragment's whole life.
     */
    val mHospitalIsEdited: Boolean = TextUtils.isEmpty(mHospitalId)//如果登录信息没有hid则允许选择或更改
    /**
     * Set to false only in onGetOfficeModels, when the stored office id matches an entry of type
     * "11".
     */
    var mOfficeIsEdited: Boolean = true

    /**
     * Cache of every office model: entries of type "10" fill the hospital picker, and type "11"
     * entries whose parentId is the current hospital fill the office picker.
     */
    private val mOfficeModels: MutableList<OfficeModel> = mutableListOf()

    /**
     * Assigned in onCreateView; onFirstLoadData, onViewVisible and the other lifecycle calls rely
     * on it being set by then.
     */
    private lateinit var mIdCardModel: IdCardModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created before the view is inflated; its callback writes the read card number into
        // etIdCard through the idCard getter, which needs the view to exist.
        mIdCardModel = IdCardModel(activity!!) { cardNum: String -> idCard.setText(cardNum) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Looked up on every access through requireView, so it throws once the view is gone.
     */
    private val idCard: EditText
        get() = requireView().findViewById<EditText>(R.id.etIdCard)
    private val sw: Switch
        get() = requireView().findViewById<Switch>(R.id.sw)

    /**
     * True when the switch is checked, which the rest of the fragment treats as offline mode.
     */
    val isOffline: Boolean
        get() = sw?.isChecked ?: false

    /**
     * Runs onFinish at once and does nothing else.
     */
    fun showInfo(onFinish: () -> Unit) {
        onFinish()
    }

    override fun onFirstLoadData() {
        super.onFirstLoadData()
        mIdCardModel.onResume()

        initMyViews()
    }

    private fun initMyViews() {
        with(requireView().findViewById<RecyclerView>(R.id.recycleViewList)) {
            val llm = LinearLayoutManager(activity)
            llm.orientation = LinearLayoutManager.VERTICAL
            this.layoutManager = llm
            this.adapter = mAdapter
        }

        // A hospital is required. Online mode searches straight away; offline mode first asks the
        // presenter about stored data for the office, or the hospital if no office is set.
        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {

            if (TextUtils.isEmpty(mHospitalId)) {
                Toast.makeText(activity, "请先选择医院", Toast.LENGTH_SHORT).show()
            } else if (!sw.isChecked) {
                //在线模式，查询记录
                searchAuditorList()
            } else {
                //离线模式下，没有记录的情况下可下载
                mPresenter.searchDataByOfficeId(mOfficeId ?: mHospitalId ?: "")
            }
        }

        requireView().findViewById<FrameLayout>(R.id.llChooseHospital).setOnClickListener {
            if (!mHospitalIsEdited) {
                ToastUitl.show("无权限切换医院", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The preselected row is the index of the current hospital's name, or 0 if it is not
            // found; because the match is by name, duplicate names select the first one.
            val datas = mOfficeModels.filter { it.type == "10" }
            if (datas.isNotEmpty()) {

                val data = datas.map { it.name }.toTypedArray()
                val lastPosition =
                    datas.find { mHospitalId == it.id }?.name?.let { data.indexOf(it) } ?: 0
                ItemSingleChooseWindow(activity!!, data, lastPosition) {

                    // Picking a different hospital clears the office id and label, since the
                    // office belonged to the old hospital; picking the same hospital changes
                    // nothing.
                    if (datas[it].id != mHospitalId) {
                        requireView().findViewById<ScrollTextView>(R.id.tvHospitalName).text = data[it]
                        mHospitalId = datas[it].id
                        mOfficeId = null
                        requireView().findViewById<TextView>(R.id.tvOfficeName).text = null
                    }
                }.showAtViewRightBottomByScreen(requireView().findViewById<FrameLayout>(R.id.llChooseHospital))
            } else {
                ToastUitl.show("没有找到医院机构", Toast.LENGTH_SHORT)
            }
        }

        requireView().findViewById<FrameLayout>(R.id.llOfficeChoose).setOnClickListener {
            if (TextUtils.isEmpty(mHospitalId)) {
                ToastUitl.show("请先选择医院机构", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!mOfficeIsEdited) {
                ToastUitl.show("无权限切换科室", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // Only type "11" children of the current hospital are offered.
            val datas = mOfficeModels.filter { it.parentId == mHospitalId && "11" == it.type }
            if (datas.isEmpty()) {
                ToastUitl.show("当前机构没有子机构", Toast.LENGTH_SHORT)
            } else {
                val data = datas.map { it.name }.toTypedArray()
                // Starts at 0 and moves to the current office's name when an office id is set; an
                // unknown id falls back to the first entry.
                var lastPosition = 0
                if (!TextUtils.isEmpty(mOfficeId)) {
                    lastPosition = data.indexOf(
                        (datas.find { mOfficeId == it.id }?.name ?: data.first())
                    )
                }
                ItemSingleChooseWindow(activity!!, data, lastPosition) {
                    requireView().findViewById<TextView>(R.id.tvOfficeName).text = data[it]
                    mOfficeId = datas[it].id
                }.showAtViewRightBottom(requireView().findViewById<FrameLayout>(R.id.llOfficeChoose))
            }
        }

        // Only the hint text changes here; every mode-dependent call reads sw.isChecked at the
        // moment it runs.
        requireView().findViewById<Switch>(R.id.sw).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<TextView>(R.id.tvSwHint).text =
                if (b) "脱机模式将下载人员和生物特征信息（当前状态：已开启）"
                else "脱机模式将下载人员和生物特征信息（当前状态：未开启）"
        }

        mPresenter.getAllOfficeList()
    }

    /**
     * 获取到了所有机构科室列表
     */
    override fun onGetOfficeModels(data: List<OfficeModel>) {
        // Replaces the whole cache, then shows the hospital name if the current id matches an
        // entry.
        mOfficeModels.clear()
        mOfficeModels.addAll(data)
        mOfficeModels.find { it.id == mHospitalId }?.let {
            it.name?.let {
                //用户配置文件中有医院id信息的前提下
                requireView().findViewById<ScrollTextView>(R.id.tvHospitalName).text = it
            }
        }
        // A stored office id that names a type "11" entry locks the office picker and starts a
        // search; one that matches another type is dropped so searches use the hospital id. An id
        // with no match is kept as it is.
        mOfficeModels.find { it.id == mOfficeId }?.let {
            if ("11" == it.type) {//用户配置文件中有科室id信息的前提下，如果id确实为科室id则不允许修改
                mOfficeIsEdited = false
                requireView().findViewById<TextView>(R.id.tvOfficeName).text = it.name
                //符合条件的话直接查所有
                searchAuditorList()
            } else {
                mOfficeId = null
            }
        }
    }

    override fun onRefreshData(data: List<Auditor>) {
        // DiffUtil is used only when both the old and new lists have items; the old list is copied
        // first because mData is cleared before the updates are dispatched. An empty old or new
        // list falls back to notifyDataSetChanged.
        if (!data.isEmpty() && !mData.isEmpty()) {
            val diffResult = DiffUtil.calculateDiff(AuditorDiffCallback(mData.toList(), data))
            mData.clear()
            mData.addAll(data)
            diffResult.dispatchUpdatesTo(mAdapter)
        } else {
            mData.clear()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 离线模式下查询当前机构人员记录的结果
     * 没有网络时直接显示当前记录，有网络时提示下载或使用脱机数据
     */
    override fun onSearchOfficePersons(auditors: List<Auditor>, officeId: String) {
        // Without network, offline data cannot be downloaded, so the stored records are searched
        // directly.
        if (!checkNetWork(activity!!)) {
            //没有网络直接显示当前结果
            searchAuditorList()
            return
        }
        //有网络，提示下载或使用脱机数据
        val dialog = CommonAlertDialog(activity)
        // No stored data: OK downloads. Stored data: OK uses it and Cancel, labelled as an update,
        // downloads again; the listener below mirrors this.
        if (auditors.isEmpty()) {
            dialog.setContent("当前机构下不存在脱机数据，是否联网下载？")
            dialog.setTitle("下载脱机数据")
            dialog.setOk("下载")
        } else {
            //当前机构已存在脱机数据
            dialog.setContent("当前机构已存在脱机数据;\n'更新数据'将联网下载并更新！")
            dialog.setTitle("是否使用脱机数据")
            dialog.setCancel("更新数据")
            dialog.setOk("确定")
        }
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() {
                if (auditors.isEmpty()) {
                    //当列表为空，且有网络，直接下载脱机数据
                    mPresenter.downLoadPersonInfoByOffice(officeId)
                } else {
                    searchAuditorList()
                }
            }

            // This is the mirror of SureClick: with stored data it downloads, and without it it
            // searches.
            override fun CancelClick() {
                if (!auditors.isEmpty()) {
                    mPresenter.downLoadPersonInfoByOffice(officeId)
                } else {
                    searchAuditorList()
                }
            }
        })
        // The dialog cannot be dismissed, so one of its two buttons always decides.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun searchAuditorList() {
        // Uses the office id if set, then the hospital id, then an empty string; the typed ID card
        // is trimmed, and the switch state goes along as the offline flag.
        val officeId = mOfficeId ?: mHospitalId ?: ""
        val idCard = this.idCard.text.toString().trim()
        mPresenter.getAuditorList(officeId, idCard, sw.isChecked)
    }

    /**
     * 下载人员以及生物特征数据的结果
     */
    override fun downLoadOfficePersonsResult(isSuccess: Boolean, msg: String?) {
        // On success, OK searches again to show the new data; on failure it only closes the
        // dialog, with "未知错误" shown when no message is given.
        val dialog = CommonAlertDialog(activity)
        dialog.setCancelable(false)
        if (isSuccess) {
            dialog.setContent("更新成功")
        } else {
            dialog.setTitle("更新失败")
            dialog.setContent(msg ?: "未知错误")
        }
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() {
                if (isSuccess) searchAuditorList()
            }

            override fun CancelClick() {}
        })
        dialog.setCancelHide()
        dialog.show()
    }

    /**
     * Remembers the person being checked, since onSaveRecordResult and onActivityResult do not get
     * the person themselves; both use !! on it.
     */
    private var tempPersonIdentifyAuditor: Auditor? = null
    /**
     * Marks results from the manual check activity; onActivityResult sends every other request
     * code to the presenter.
     */
    private val personIdentifyCode = 5011
    fun startCameraIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        with(Intent(activity, AuditsManualAuthenticationActivity::class.java)) {
            // 1 is sent when the switch is checked and 2 when it is not.
            putExtra("identify_source", if (sw.isChecked) 1 else 2)
            putExtra("data_person_id", auditor.personId)
            putExtra("data_id_card", auditor.idCard)
            putExtra("data_name", auditor.name)
            putExtra("data_room", auditor.roomNo)
            putExtra("data_bed", auditor.bedNo)
            startActivityForResult(this, personIdentifyCode)
        }
    }

    /**
     * The person is remembered even when face checking is unavailable and only a toast is shown;
     * startZniIdentify does the same.
     */
    fun startFaceIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        if (auditor.faceIsCanUse()) {
            mPresenter.startIdentifyByFace(auditor, this, sw.isChecked)
        } else {
            ToastUitl.show(auditor.getFaceNoUseMessage(), Toast.LENGTH_SHORT)
        }
    }

    fun startZniIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        if (auditor.zniIsCanUse()) {
            mPresenter.startIdentifyByZni(auditor, activity!!, sw.isChecked)
        } else {
            ToastUitl.show(auditor.getZniNoUseMessage(), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Finds the person in the current list by ID card; saveRecord gets 101 here and 102 in the
     * face callback.
     */
    override fun onIdentifySuccessByZni(idCard: String) {
        val auditor = mData.find { it.idCard == idCard }
        if (auditor == null) {
            ToastUitl.show("错误,${idCard}对应人员不存在", Toast.LENGTH_SHORT)
            return
        }
        ToastUitl.show("${auditor.name}，认证成功", Toast.LENGTH_SHORT)
        mPresenter.saveRecord(auditor, 101, sw.isChecked)
    }

    override fun onIdentifySuccessByFace(idCard: String) {
        val auditor = mData.find { it.idCard == idCard }
        if (auditor == null) {
            ToastUitl.show("错误,${idCard}对应人员不存在", Toast.LENGTH_SHORT)
            return
        }
        ToastUitl.show("${auditor.name}，认证成功", Toast.LENGTH_SHORT)
        mPresenter.saveRecord(auditor, 102, sw.isChecked)
    }

    /**
     * On success, an offline save also sends MESSAGE_REFRESH_ITEM_STATE; the remembered person's
     * row is then redrawn and re-saved locally if it was saved before.
     */
    override fun onSaveRecordResult(isSuccess: Boolean, errorMsg: String?, isOffLine: Boolean) {
        val dialog = CommonAlertDialog(context).apply {
            if (isSuccess) {
                setTitle("认证成功")
                setContent(if (isOffLine) {
                    sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
                    "认证记录已保存到本地,请在认证记录界面及时上传"
                } else "认证记录已成功上传")
                tempPersonIdentifyAuditor!!.apply {
                    //修改已存记录
                    mAdapter.notifyItemChanged(mData.indexOf(this))
                    saveLocalAuditorTime(this)
                }
            } else {
                setTitle("上传异常")
                setContent(errorMsg)
            }
            setCancelHide()
            setCancelable(false)
        }
        dialog.show()
    }

    /**
     * The card reader is resumed while the fragment is visible, paused when it is hidden and
     * destroyed with the view.
     */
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

    /**
     * For the manual check, RESULT_OK copies the "jihe_time" extra into checkTimeStr, redraws the
     * row and re-saves it; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == personIdentifyCode) {
            if (resultCode == Activity.RESULT_OK) {
                tempPersonIdentifyAuditor!!.apply {
                    checkTimeStr = data!!.getStringExtra("jihe_time")
                    val index = mData.indexOf(this)
                    mAdapter.notifyItemChanged(index)
                    saveLocalAuditorTime(this)
                }
            }
        } else {
            mPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Writes only a person who already has a local record, so the stored time is updated but no
     * new record is created.
     */
    private fun saveLocalAuditorTime(cacheAuditor: Auditor){
        if (cacheAuditor.isSaved) {
            //本地存储记录的时间
            cacheAuditor.save()
        }
    }

}
