/*
 * Shows the audit task list of in-hospital persons and takes each pending person through an
 * identity check. Loading runs in a fixed order: the office list comes first, and only if the
 * operator's office is in it are all audits requested. The results are kept unfiltered in
 * mOruData, while a filtered, state-sorted copy feeds the adapter. Clicking a pending row inside
 * its time window calls refreshPersonData. onSearchPersonInfo then offers finger vein, face or
 * manual (camera activity) checks. Each success sets the person's state to 2, 3 or 4, stamps
 * jiheTime, refreshes the list and saves the state through the presenter.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.support.v7.widget.LinearLayoutManager
import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.AuditsManualAuthenticationActivity
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.adapter.TaskAuditsAdapter
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.presenter.PendingInspectorsPresenter
import com.welrevel.znitproject.main.view.PendingInspectorsView
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.widget.CommonAlertDialog
import kotlinx.android.synthetic.main.fragment_pending_inspectors.*
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PendingInspectorsFragment : MvpBaseFragment<PendingInspectorsView, PendingInspectorsPresenter>(),
    PendingInspectorsView {

    /**
     * Created once with this fragment as its view, so every getMPresenter() call works on the same
     * presenter instance.
     */
    private val mPresenter = PendingInspectorsPresenter(this)

    override fun getMPresenter(): PendingInspectorsPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pending_inspectors
    }

    override fun onFirstLoadData() {
        super.onFirstLoadData()
        initMyViews()
    }

    /**
     * 0:全部
     * 1:待稽核
     * 2:指静脉
     * 3:人脸
     * 4:人工
     */
    internal var mCurrentAuditsType: Int = 0
    /**
     * Remembers the person sent to the manual check activity, so onActivityResult knows whom to
     * mark; only startCameraIdentify sets it.
     */
    private var tempCameraPerson: InHospitalPerson? = null

    private fun initMyViews() {

        initRecycleView()

        // Only offices are requested here; onGetOfficeModels requests the audits after it has
        // stored the offices.
        getMPresenter().getAllOfficeList()

        // The array index equals the state value, with 0 meaning no filter; for example, picking
        // 人脸 (index 3) keeps only persons whose state is 3.
        llAuditTypeChoose.setOnClickListener {
            if (mOruData.isNotEmpty()) {
                val ss = arrayOf("全部", "待稽核", "指静脉", "人脸", "人工")
                ItemSingleChooseWindow(activity!!, ss, mCurrentAuditsType) {
                    if (mCurrentAuditsType != it) {
                        mCurrentAuditsType = it
                        tvTypeHint.text = ss[it]
                        refreshShowList()
                    }
                }.showAtViewRightBottom(llAuditTypeChoose)
            } else {
                ToastUitl.show("当前无数据", 0)
            }
        }
        // The office picker lists the synthetic 全部科室 entry (id "0") plus only those offices that
        // have at least one loaded person.
        llOfficeChoose.setOnClickListener {
            if (mOruData.isNotEmpty()) {
                // 只列出"全部科室"和有人员数据的科室
                val officeDatas =
                    mOfficeModels.filter { it.id == "0" || mOruData.any { person -> person.officeId == it.id } }
                if (officeDatas.isNotEmpty()) {
                    val ss = officeDatas.map { it.name }.toTypedArray()
                    // An empty mOfficeId preselects the first entry; an id missing from
                    // officeDatas gives -1, which is clamped to 0 below.
                    val index = if (TextUtils.isEmpty(mOfficeId)) {
                        0
                    } else {
                        officeDatas.indexOfFirst { it.id == mOfficeId }
                    }
                    ItemSingleChooseWindow(activity!!, ss, if (index < 0) 0 else index) {
                        if (mOfficeId != officeDatas[it].id) {
                            mOfficeId = officeDatas[it].id
                            tvOfficeName.text = officeDatas[it].name
                            refreshShowList()
                        }
                    }.showAtViewRightBottom(llOfficeChoose)

                }

            } else {
                ToastUitl.show("当前无数据", 0)
            }
        }
    }


    internal fun refreshShowList() {
        // Rebuilds the shown list from mOruData using both filters and sorts it by state
        // ascending, so pending (1) rows come first. The office filter applies only when the
        // selected office's type is the string "11"; the all-offices entry (type "all") keeps
        // everyone. This needs mOfficeId to match an entry of mOfficeModels.
        val newData = mOruData
                .filter { oriData ->
                    val currentOffice = mOfficeModels.firstOrNull { it.id == mOfficeId }!!
                    (if (currentOffice.type == "11") {
                        oriData.officeId == mOfficeId
                    } else {
                        true
                    }) && (mCurrentAuditsType == 0 || oriData.state == mCurrentAuditsType)
                }
                .sortedBy { it.state }
        mInhospitalPersons.clear()
        mInhospitalPersons.addAll(newData)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Unfiltered copy of the last loaded audit list; every filter pass starts from it.
     */
    internal val mOruData = mutableListOf<InHospitalPerson>()

    override fun onGetAllAudits(data: List<InHospitalPerson>) {
        // Replaces both lists and shows every person sorted by state, without applying the current
        // type or office selection.
        mOruData.clear()
        mOruData.addAll(data)
        mInhospitalPersons.clear()
        mInhospitalPersons.addAll(mOruData)
        if (mInhospitalPersons.size > 1) {
            mInhospitalPersons.sortBy { it.state }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shared by reference with the adapter, so it is only changed in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private val mInhospitalPersons = mutableListOf<InHospitalPerson>()

    /**
     * A row click continues only for state 1 with a non-empty deadline and start date, a start
     * time not in the future and a deadline not yet passed; each failed check shows its own toast.
     */
    private val mAdapter =
        TaskAuditsAdapter(mInhospitalPersons) { inHospitalPerson ->
            if (inHospitalPerson.state != 1) {
                ToastUitl.show("该人员已稽查", 0)
            } else if (TextUtils.isEmpty(inHospitalPerson.deadLine)) {
                ToastUitl.show("该人员无稽查结束时间", 0)
            } else if (TextUtils.isEmpty(inHospitalPerson.startDate)) {
                ToastUitl.show("该人员无稽查开始时间", 0)
            } else {
                // A start date that does not fit the expected pattern parses to null and is
                // reported as a format error instead of throwing.
                val c1 = strToDateLong(inHospitalPerson.startDate)
                if (c1 == null) {
                    ToastUitl.show("稽查开始时间格式错误", 0)
                } else if (c1.time > System.currentTimeMillis()) {
                    ToastUitl.show("稽查时间还未开始", 0)
                } else {
                    val c = strToDateLong(inHospitalPerson.deadLine)
                    if (c == null) {
                        ToastUitl.show("稽查结束时间格式错误", 0)
                    } else if (c.time < System.currentTimeMillis()) {
                        ToastUitl.show("已超过最后任务时间结束时间", 0)
                    } else {
                        // All time checks have passed; the identification options come later
                        // through onSearchPersonInfo.
                        getMPresenter().refreshPersonData(inHospitalPerson)
                    }
                }
            }
        }

    /**
     * Parses the pattern yyyy-MM-dd HH:mm:ss. Parsing with a ParsePosition returns null on a
     * mismatch, for example a value that lacks the seconds, and ignores any text after the match.
     */
    private fun strToDateLong(strDate: String?): Date? {
        val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return formatter.parse(strDate, ParsePosition(0))
    }

    private fun initRecycleView() {
        recycleViewList.layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        recycleViewList.adapter = mAdapter
    }

    /**
     * Starts as the operator's office id, which only serves the existence check in
     * onGetOfficeModels before it is replaced by "0".
     */
    internal var mOfficeId = App.getOfficeId()
    internal val mOfficeModels = mutableListOf<OfficeModel>()

    override fun onGetOfficeModels(data: List<OfficeModel>) {
        // If the operator's office is missing, the only button finishes the activity, and audits
        // are never requested.
        if (data.firstOrNull { it.id == mOfficeId } == null) {
            val commonAlertDialog = CommonAlertDialog(context)
            commonAlertDialog.setTitle("错误提示")
            commonAlertDialog.setContent("当前操作员所属科室未查到")
            commonAlertDialog.setCancelHide()
            commonAlertDialog.setOk("退出")
            commonAlertDialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
                override fun SureClick() {
                    activity?.finish()
                }

                override fun CancelClick() {}
            })
            commonAlertDialog.show()
        } else {
            mOfficeModels.clear()
            // The synthetic all-offices entry goes first, so the office picker lists it at index
            // 0.
            mOfficeModels.add(OfficeModel().apply {
                id = 0.toString()
                name = "全部科室"
                type = "all"
            })
            tvOfficeName.text = "全部科室"
            mOfficeId = 0.toString()
            mOfficeModels.addAll(data)
            // Audits are requested only after mOfficeModels is filled, which refreshShowList
            // relies on.
            getMPresenter().getAllAudits(null)
        }
    }


    // TYPE_ZNI:指静脉 TYPE_FACE:人脸识别 TYPE_CAMERA:人工稽查（现场输入人员信息）
    override fun onSearchPersonInfo(
            inHospitalPerson: InHospitalPerson,
            templates: List<InHospitalPersonZniInfo>,
            faceInfo: InHospitalPersonFaceInfo?
    ) {
        // The finger vein option depends on a non-empty template list and the face option on
        // non-null faceInfo; any other choice does nothing.
        CertificationOptionsDialog(context!!, templates.isNotEmpty(), faceInfo != null) {
            when (it) {
                CertificationOptionsDialog.TYPE_ZNI -> getMPresenter().identifyByZni(activity!!, inHospitalPerson, templates)
                CertificationOptionsDialog.TYPE_FACE -> getMPresenter().identifyByFace(this, inHospitalPerson, faceInfo)
                CertificationOptionsDialog.TYPE_CAMERA -> startCameraIdentify(inHospitalPerson)
                else -> {
                }
            }
        }.show()
    }

    private fun startCameraIdentify(inHospitalPerson: InHospitalPerson) {
        tempCameraPerson=inHospitalPerson
        // Passes the person's task, id, ID card, name, room and bed to the manual check screen,
        // with identify_source set to 2.
        val intent = Intent(activity, AuditsManualAuthenticationActivity::class.java)
            .putExtra("identify_source", 2)
            .putExtra("data_task_id", inHospitalPerson.taskId)
            .putExtra("data_person_id", inHospitalPerson.personId)
            .putExtra("data_id_card", inHospitalPerson.idCard)
            .putExtra("data_name", inHospitalPerson.name)
            .putExtra("data_room", inHospitalPerson.roomNo)
            .putExtra("data_bed", inHospitalPerson.bedNo)
        startActivityForResult(intent, CODE_IDENTIFY_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful manual check marks the stored person as state 4; any other result,
        // including a cancelled manual check, goes to the presenter.
        if (requestCode == CODE_IDENTIFY_CAMERA && resultCode == Activity.RESULT_OK) {
            tempCameraPerson!!.apply {
                state = 4
                jiheTime = System.currentTimeMillis()
                refreshShowList()
                getMPresenter().saveAuditsState(this)
            }
        }else{
            getMPresenter().onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onChangePersonState(
            isSuccess: Boolean,
            inHospitalPerson: InHospitalPerson
    ) {
        // On failure, the dialog hides its cancel button and cannot be dismissed by back press.
        if (!isSuccess) {
            val commonAlertDialog = CommonAlertDialog(activity)
            commonAlertDialog.setContent("更改人员状态失败")
            commonAlertDialog.setCancelHide()
            commonAlertDialog.setCancelable(false)
            commonAlertDialog.show()
        } else {
            // Only finger vein (2) and face (3) results are uploaded via saveRecord here; every
            // success sends the refresh-item message.
            if (inHospitalPerson.state == 3 || inHospitalPerson.state == 2) {
                getMPresenter().saveRecord(inHospitalPerson)
            }
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        }
    }

    override fun onIdentifyByZniSuccess(inHospitalPerson: InHospitalPerson) {
        ToastUitl.show("指静脉认证成功", 0)
        inHospitalPerson.apply {
            state = 2
            jiheTime = System.currentTimeMillis()
            refreshShowList()
            getMPresenter().saveAuditsState(this)
        }
    }

    override fun onIdentifySuccessByFace(idCard: String) {
        // The person is searched for by ID card in the shown, filtered list, not in mOruData, so a
        // person hidden by the filters gets the error toast.
        mInhospitalPersons.firstOrNull { it.idCard == idCard }?.apply {
            state = 3
            jiheTime = System.currentTimeMillis()
            refreshShowList()
            getMPresenter().saveAuditsState(this)
        } ?: ToastUitl.show("异常:认证成功的人员不存在", 0)
    }

    override fun onSaveRecordResult(
            inHospitalPerson: InHospitalPerson,
            isSuccess: Boolean,
            message: String
    ) {
        // A failed upload keeps the record locally; a successful one deletes the local copy by
        // task and person id.
        if (!isSuccess) {
            getMPresenter().saveLocalRecords(inHospitalPerson)
        } else {
            LitePalModel.deleteInHospitalPerson(
                    inHospitalPerson.taskId!!, inHospitalPerson.personId!!
            )
            ToastUitl.showShort("上传记录成功")
        }
    }

    companion object {
        /**
         * The request code links startCameraIdentify with onActivityResult.
         */
        const val CODE_IDENTIFY_CAMERA = 2011

    }
}
