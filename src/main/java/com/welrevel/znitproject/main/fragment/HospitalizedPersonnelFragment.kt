/*
 * Shows the inpatient list for a chosen hospital and office, and lets the user verify each person
 * by one of three identification methods. initMyViews wires the choosers, the search button and
 * the offline switch, then asks the presenter for every office. The presenter reports back through
 * the view callbacks: onGetOfficeModels fills the office cache and may trigger a search,
 * onRefreshData replaces the list, and the identify and save callbacks finish a verification. The
 * offline switch `sw` is read at each presenter call, so its state when a call is made decides the
 * mode used. The person being verified is kept in tempPersonIdentifyAuditor between starting a
 * check and handling its result.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.welrevel.znitproject.main.diffutil.AuditorDiffCallback
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.presenter.HospitalizedPersonnelPresenter
import com.welrevel.znitproject.main.view.HospitalizedPersonnelView
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.IdCardModel
import com.welrevel.znitproject.widget.CommonAlertDialog
import com.welrevel.znitproject.widget.ScrollTextView
import kotlinx.android.synthetic.main.fragment_hospitalized_personnel.*

class HospitalizedPersonnelFragment : MvpBaseFragment<HospitalizedPersonnelView,
        HospitalizedPersonnelPresenter>(), HospitalizedPersonnelView {
    // Created in onCreateView, before the base class inflates the layout, and it writes each card
    // number read into etIdCard. onFirstLoadData calls onResume on it, so it must already exist by
    // then.
    private lateinit var mIdCardModel: IdCardModel
    // Set by every start*Identify method. onActivityResult and onSaveRecordResult later read it to
    // find which row to refresh, and onActivityResult dereferences it with `!!`.
    private var tempPersonIdentifyAuditor: Auditor? = null
    private val layoutId = R.layout.fragment_hospitalized_personnel
    private val mPresenter = HospitalizedPersonnelPresenter(this)
    private val mData = mutableListOf<Auditor>()
    // Each row's callback opens the options dialog with that auditor's two availability flags. A
    // choice other than the three handled types does nothing.
    private val mAdapter = HospitalAuditsAdapter(mData) { auditor ->
        CertificationOptionsDialog(
                context!!, auditor.zniIsCanUse(),
                auditor.faceIsCanUse(),
                onChoose = { which ->
                    when (which) {
                        CertificationOptionsDialog.TYPE_ZNI -> startZniIdentify(auditor)
                        CertificationOptionsDialog.TYPE_FACE -> startFaceIdentify(auditor)
                        CertificationOptionsDialog.TYPE_CAMERA -> startCameraIdentify(auditor)
                        else -> {
                        }
                    }
                }
        ).show()
    }
    private var mHospitalId: String? = App.getHospitalId()
    private var mOfficeId: String? = App.getOfficeId()
    // Evaluated once when the fragment is constructed: it is true only if App had no hospital id,
    // so a preset hospital keeps the hospital chooser locked even after mHospitalId changes.
    private val mHospitalIsEdited = TextUtils.isEmpty(mHospitalId)
    // Starts true and is cleared only in onGetOfficeModels when the stored office is confirmed to
    // be a type "11" entry.
    private var mOfficeIsEdited = true
    private val mOfficeModels = mutableListOf<OfficeModel>()
    // Only this request code is handled here; onActivityResult forwards every other code to the
    // presenter.
    private val personIdentifyCode = 5011


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getMPresenter(): HospitalizedPersonnelPresenter {
        return mPresenter
    }

    fun isOffline(): Boolean {
        // The `?.` guards only a missing switch; `view!!` still requires the fragment's view to
        // exist.
        return view!!.findViewById<Switch>(R.id.sw)?.isChecked ?: false
    }

    // onFinish runs only when the user confirms; cancelling leaves everything as it was.
    fun showInfo(onFinish: () -> Unit) {
        val dialog = CommonAlertDialog(activity)
        dialog.setContent("退出该界面后,在该界面已下载的数据将会清除,您确定退出当前界面吗?")
        dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() {
                onFinish()
            }

            override fun CancelClick() {
            }
        })
        dialog.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mIdCardModel = IdCardModel(activity!!) {
            view!!.findViewById<EditText>(R.id.etIdCard).setText(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun onFirstLoadData() {
        super.onFirstLoadData()
        mIdCardModel.onResume()
        initMyViews()
    }

    private fun initMyViews() {
        recycleViewList.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.VERTICAL }
        recycleViewList.adapter = mAdapter
        tvSearch.setOnClickListener {
            //未选择医院时需输入身份证号
            if (TextUtils.isEmpty(mHospitalId)) {
                val etIdCard = view!!.findViewById<EditText>(R.id.etIdCard)
                val etString = etIdCard.text.toString()
                // The card number is required only when no hospital is set; a blank or
                // whitespace-only entry stops the search with a toast.
                if (TextUtils.isEmpty(etString.trim())) {
                    Toast.makeText(activity, "请先选择医院", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // The query id falls back from office to hospital to an empty string; for example,
            // hospital "H1" with no office sends officeId "H1".
            mPresenter.getAuditorList(
                    officeId = mOfficeId ?: (mHospitalId
                            ?: ""), idCard = view!!.findViewById<EditText>(R.id.etIdCard).text.toString().trim()
            )
        }
        llChooseHospital.setOnClickListener {
            if (!mHospitalIsEdited) {
                ToastUitl.show("无权限切换医院", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // The hospital chooser lists only cache entries whose type is "10".
            val officeModels = mOfficeModels.filter { it.type == "10" }

            if (officeModels.isNotEmpty()) {
                val officeNames = officeModels.map { it.name }.toTypedArray()
                // The preselected row is found by matching the current hospital's name, so with
                // duplicate names the first row with that name is chosen; it is 0 when nothing
                // matches.
                val currentIndex = officeModels.firstOrNull { it.id == mHospitalId }?.name?.let { officeNames.indexOf(it) } ?: 0
                val itemSingleChooseWindow = ItemSingleChooseWindow(activity!!,
                        officeNames,
                        currentIndex,
                        onItemChoose = {
                            if (officeModels[it].id != mHospitalId) {
                                tvHospitalName.text = officeNames[it]
                                mHospitalId = officeModels[it].id
                                mOfficeId = null
                                tvOfficeName.text = null
                            }
                        }
                )
                itemSingleChooseWindow.showAtViewRightBottomByScreen(llChooseHospital)
            } else {
                ToastUitl.show("没有找到医院机构", Toast.LENGTH_SHORT)
            }
        }
        llOfficeChoose.setOnClickListener {
            if (!TextUtils.isEmpty(mHospitalId)) {
                if (!mOfficeIsEdited) {
                    ToastUitl.show("无权限切换科室", Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
                // The office chooser lists type "11" entries whose parentId equals the current
                // hospital id.
                val officeModels = mOfficeModels.filter { it.parentId == mHospitalId && it.type == "11" }
                if (officeModels.isEmpty()) {
                    ToastUitl.show("当前机构没有子机构", Toast.LENGTH_SHORT)
                } else {
                    val officeNames = officeModels.map { it.name }.toTypedArray()

                    // With no office selected the first row is preselected; a stored id that is
                    // not in the list also resolves to the first name, which is index 0.
                    val currentIndex = if (TextUtils.isEmpty(mOfficeId)) 0
                    else officeNames.indexOf(officeModels.firstOrNull { it.id == mOfficeId }?.name ?: officeNames.first())

                    val itemSingleChooseWindow = ItemSingleChooseWindow(activity!!,
                            officeNames,
                            currentIndex,
                            onItemChoose = {
                                tvOfficeName.text = officeNames[it]
                                mOfficeId = officeModels[it].id
                            }
                    )
                    itemSingleChooseWindow.showAtViewRightBottom(llOfficeChoose)
                }
            } else {
                ToastUitl.show("请先选择医院机构", Toast.LENGTH_SHORT)
            }

        }

        // Turning the switch on while the list has rows offers to download data for the whole
        // current list; turning it off downloads nothing.
        sw.setOnCheckedChangeListener { _, isChecked ->
            tvSwHint.text = if (isChecked) "脱机模式将下载人员和生物特征信息（当前状态：已开启）" else "脱机模式将下载人员和生物特征信息（当前状态：未开启）"
            if (isChecked && mData.isNotEmpty()) {
                val dialog = CommonAlertDialog(context)
                dialog.setContent("您当前开启了脱机模式，是否更新当前人员列表的模板信息?")
                dialog.setOk("更新")
                dialog.setCancel("取消")
                dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
                    override fun SureClick() {
                        mPresenter.downLoadPersonInfo(mData)
                    }

                    override fun CancelClick() {

                    }
                })
                dialog.show()
            }
        }
        // The result arrives in onGetOfficeModels, which fills mOfficeModels; the choosers rely on
        // that cache.
        mPresenter.getAllOfficeList()

    }

    override fun onRefreshData(data: List<Auditor>) {
        // DiffUtil runs only when both the old and the new list have rows. A copy of mData is
        // passed because mData is cleared and refilled before the updates are dispatched, and the
        // adapter must read the new contents. An empty list on either side triggers a full refresh
        // instead.
        if (data.isNotEmpty() && mData.isNotEmpty()) {
            val diffResult = DiffUtil.calculateDiff(AuditorDiffCallback(mData.toMutableList(), data))
            mData.clear()
            mData.addAll(data)
            diffResult.dispatchUpdatesTo(mAdapter)
        } else {
            mData.clear()
            mData.addAll(data)
            mAdapter.notifyDataSetChanged()
        }

        // In offline mode every non-empty result is downloaded at once, without asking first.
        if (sw.isChecked && data.isNotEmpty()) {
            mPresenter.downLoadPersonInfo(data)
        }

    }

    override fun onGetOfficeModels(data: List<OfficeModel>) {
        mOfficeModels.clear()
        mOfficeModels.addAll(data)
        //顶上的医院名称缓存,如果可以找到就显示,没有就不显示
        mOfficeModels.firstOrNull { it.id == mHospitalId }?.name?.apply {
            view!!.findViewById<ScrollTextView>(R.id.tvHospitalName).text = this
        }

        //科室
        mOfficeModels.firstOrNull { it.id == mOfficeId }?.let {
            if (it.type == "11") {
                mOfficeIsEdited = false
                view!!.findViewById<TextView>(R.id.tvOfficeName).text = it.name
                view!!.findViewById<TextView>(R.id.tvSearch).performClick()
            } else {
                mOfficeId = null
            }
        }

    }

    override fun onDownLoadPersonInfoResult(isSuccess: Boolean, errorMsg: String?) {
        val dialog = CommonAlertDialog(context)
        if (isSuccess) {
            dialog.setTitle("下载成功")
            dialog.setContent("当前下载人员数据仅限于当前界面使用,如果退出当前界面数据将被清除")
        } else {
            dialog.setTitle("下载异常")
            dialog.setContent(errorMsg)
        }
        // Hides the cancel button, so the dialog offers a single acknowledgement.
        dialog.setCancelHide()
        dialog.setCancelHide()
        dialog.show()
    }

    private fun startCameraIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        Intent(activity, AuditsManualAuthenticationActivity::class.java).apply {
            // The extra is 1 when the offline switch is on and 2 when it is off.
            putExtra("identify_source", if (view!!.findViewById<Switch>(R.id.sw).isChecked) 1 else 2)
            putExtra("data_person_id", auditor.personId)
            putExtra("data_id_card", auditor.idCard)
            putExtra("data_name", auditor.name)
            putExtra("data_room", auditor.roomNo)
            putExtra("data_bed", auditor.bedNo)
            startActivityForResult(this, personIdentifyCode)
        }
    }

    // The auditor is recorded as the current one even when face identification is unavailable and
    // only a toast with the reason is shown.
    private fun startFaceIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        if (auditor.faceIsCanUse()) {
            mPresenter.startIdentifyByFace(auditor, this@HospitalizedPersonnelFragment,
                    view!!.findViewById<Switch>(R.id.sw).isChecked)
        } else {
            ToastUitl.show(auditor.getFaceNoUseMessage(), Toast.LENGTH_SHORT)
        }
    }

    // Works like startFaceIdentify, but checks availability with zniIsCanUse and passes the
    // activity rather than the fragment to the presenter.
    private fun startZniIdentify(auditor: Auditor) {
        tempPersonIdentifyAuditor = auditor
        if (auditor.zniIsCanUse()) {
            mPresenter.startIdentifyByZni(auditor, activity!!, view!!.findViewById<Switch>(R.id.sw).isChecked)
        } else {
            ToastUitl.show(auditor.getZniNoUseMessage(), Toast.LENGTH_SHORT)
        }
    }

    override fun onIdentifySuccessByZni(idCard: String) {
        // The person is matched by card number in the currently shown list, so a result for
        // someone no longer listed only produces an error toast.
        val auditor = mData.firstOrNull { it.idCard == idCard }
        if (auditor == null) {
            ToastUitl.show("错误," + idCard + "对应人员不存在", Toast.LENGTH_SHORT)
            return
        }
        ToastUitl.show("${auditor.name}，认证成功", Toast.LENGTH_SHORT)
        // The record is saved with code 101 and the offline flag as read now; the outcome comes
        // back in onSaveRecordResult.
        mPresenter.saveRecord(auditor,
                101, view!!.findViewById<Switch>(R.id.sw).isChecked)
    }

    override fun onIdentifySuccessByFace(idCard: String) {
        val auditor = mData.firstOrNull { it.idCard == idCard }
        if (auditor == null) {
            ToastUitl.show("错误," + idCard + "对应人员不存在", Toast.LENGTH_SHORT)
            return
        }
        ToastUitl.show("${auditor.name}，认证成功", Toast.LENGTH_SHORT)
        // Same as the card path except that the record is saved with code 102.
        mPresenter.saveRecord(auditor,
                102, view!!.findViewById<Switch>(R.id.sw).isChecked)
    }

    override fun onSaveRecordResult(isSuccess: Boolean, errorMsg: String?, isOffLine: Boolean) {
        val dialog = CommonAlertDialog(context)
        if (isSuccess) {
            dialog.setTitle("认证成功")
            // In offline mode a refresh message is sent before the dialog text is chosen, because
            // the record is only stored locally and must still be uploaded.
            dialog.setContent(if (isOffLine) {
                //发送本地记录已保存的消息
                sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
                "认证记录已保存到本地,请在认证记录界面及时上传"
            } else "认证记录已成功上传")
            mAdapter.notifyItemChanged(mData.indexOf(tempPersonIdentifyAuditor))
        } else {
            dialog.setTitle("上传异常")
            dialog.setContent(errorMsg)
        }
        dialog.setCancelHide()
        // The dialog cannot be dismissed with back or an outside tap, so the user must acknowledge
        // the result.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onViewVisible() {
        super.onViewVisible()
        // The reader is paused and resumed with the fragment's visibility, so card numbers are
        // only delivered while the fragment is shown.
        mIdCardModel.onResume()
    }

    override fun onViewUnVisible() {
        super.onViewUnVisible()
        mIdCardModel.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reader is released together with the view, and its callback needs the view to exist.
        mIdCardModel.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == personIdentifyCode) {
            if (resultCode == Activity.RESULT_OK) {
                // On success the manual check returns a time in the "jihe_time" extra, which is
                // stored on the auditor before its row is redrawn. Results other than RESULT_OK
                // are ignored.
                tempPersonIdentifyAuditor!!.checkTimeStr = data!!.getStringExtra("jihe_time")
                val i = mData.indexOf(tempPersonIdentifyAuditor)
                mAdapter.notifyItemChanged(i)
            }
        } else {
            mPresenter.onActivityResult(requestCode, resultCode, data)
        }

    }

}
