/*
 * Shows the audit tasks for the operator's offices as a list, with filters for office and audit
 * state, and runs identification by finger vein, face or camera for a chosen person.
 * onFirstLoadData wires the list and asks the presenter for offices. onGetOfficeModels checks the
 * operator's office, adds an all-offices entry and requests all audits, which arrive in
 * onGetAllAudits as the unfiltered source list. Tapping a row checks its state and time window
 * before asking the presenter about that person. Each successful identification sets the state and
 * time on the person, refilters the list and saves through the presenter, whose results come back
 * through onChangePersonState and onSaveRecordResult.
 */
package com.welrevel.znitproject.main.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.fragment.MvpBaseFragment
import com.welrevel.znitproject.main.activity.AuditsManualAuthenticationActivity
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.adapter.DiagnosisAdapter
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.dialog.ItemSingleChooseWindow
import com.welrevel.znitproject.main.presenter.DiagnosisInspectorsPresenter
import com.welrevel.znitproject.main.view.DiagnosisInspectorsView
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.widget.CommonAlertDialog
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DiagnosisInspectorsFragment : MvpBaseFragment<DiagnosisInspectorsView, DiagnosisInspectorsPresenter>(), DiagnosisInspectorsView {

    override fun getMPresenter(): DiagnosisInspectorsPresenter = mPresenter
    private val mPresenter = DiagnosisInspectorsPresenter(this)
    override fun getLayoutId(): Int = R.layout.fragment_diagnosis_inspectors
    private val mLayoutManager by lazy {
        LinearLayoutManager(this.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }
    /**
     * The value is compared directly with a person's state in refreshShowList, so chooser
     * positions 1 to 4 must equal the state codes, and 0 turns the state filter off.
     */
    private var mCurrentAuditsType = 0  //0: 全部 1: 待稽核 2: 指静脉 3:人脸 4:人工

    /**
     * Starts as the operator's office and is used in onGetOfficeModels to check that office
     * exists. After that it is reset to "0" and then holds the chosen filter office.
     */
    private var mOfficeId: String? = App.getOfficeId()
    /**
     * Full unfiltered list from the last onGetAllAudits. Every refilter starts from here, not from
     * the shown list.
     */
    private val mOruData = mutableListOf<InDiagnosisPerson>()
    /**
     * The same list instance is handed to the adapter, so it is always changed in place with clear
     * and addAll, followed by notifyDataSetChanged.
     */
    private val mInDiagnosisPersons = mutableListOf<InDiagnosisPerson>()
    private val mOfficeModels = mutableListOf<OfficeModel>()

    /**
     * Checks run in order and the first failure shows a toast and stops. The person must be
     * pending (state 1), both times must be present and parse, the start must not be in the future
     * and the deadline must not be past. Only then is the presenter asked about the person.
     */
    private val mAdapter = DiagnosisAdapter(mInDiagnosisPersons) {
        if (it.state != 1) {
            ToastUitl.show("该人员已稽核", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (TextUtils.isEmpty(it.deadLine)) {
            ToastUitl.show("该人员无稽核结束时间", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (TextUtils.isEmpty(it.startDate)) {
            ToastUitl.show("该人员无稽核开始时间", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (strToDateLong(it.startDate) == null) {
            ToastUitl.show("稽核开始时间格式错误", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (strToDateLong(it.startDate)!!.time > System.currentTimeMillis()) {
            ToastUitl.show("稽核时间还未开始", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (strToDateLong(it.deadLine) == null) {
            ToastUitl.show("稽核结束时间格式错误", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        } else if (strToDateLong(it.deadLine)!!.time < System.currentTimeMillis()) {
            ToastUitl.show("已超过最后任务时间结束时间", Toast.LENGTH_SHORT)
            return@DiagnosisAdapter
        }
        mPresenter.refreshPersonData(it)
    }

    override fun onFirstLoadData() {
        super.onFirstLoadData()
        view!!.findViewById<RecyclerView>(R.id.recycleViewList).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        mPresenter.getAllOfficeList()

        view!!.findViewById<LinearLayout>(R.id.llAuditTypeChoose).setOnClickListener {
            // Both choosers do nothing until audits have loaded.
            if (mOruData.isEmpty()) {
                ToastUitl.show("当前无数据", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            val s = arrayOf( "全部","待稽核", "指静脉", "人脸", "人工")
            ItemSingleChooseWindow(activity!!, s, mCurrentAuditsType) { position ->
                if (mCurrentAuditsType == position) {
                    return@ItemSingleChooseWindow
                }
                mCurrentAuditsType = position
                view!!.findViewById<TextView>(R.id.tvTypeHint).text = s[position]
                refreshShowList()
            }.showAtViewRightBottom(view!!.findViewById(R.id.llAuditTypeChoose))
        }

        view!!.findViewById<FrameLayout>(R.id.llOfficeChoose).setOnClickListener {
            if (mOruData.isEmpty()) {
                ToastUitl.show("当前无数据", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // Only offices that own at least one loaded person are offered, plus the synthetic "0"
            // entry. For example, offices 0, A and B with people only in A give the choices 0 and
            // A.
            val list = mOfficeModels.filter { officeModel ->
                mOruData.any { officeModel.id == it.officeId } || officeModel.id == "0"
            }
            if (list.isEmpty()) return@setOnClickListener
            val s = list.map { it.name }.toTypedArray()
            // indexOfFirst gives -1 when the current office is not among the choices, and that is
            // mapped to the first entry below.
            val position = if (!TextUtils.isEmpty(mOfficeId))
                list.indexOfFirst { officeModel ->
                    officeModel.id == mOfficeId
                }
            else 0
            ItemSingleChooseWindow(activity!!, s, if (position < 0) 0 else position) {
                mOfficeId = list[it].id
                view!!.findViewById<TextView>(R.id.tvOfficeName).text = list[it].name
                refreshShowList()
            }.showAtViewRightBottom(view!!.findViewById(R.id.llOfficeChoose))
        }
    }

    private fun refreshShowList() {
        // Requires mOfficeId to match an entry in mOfficeModels. onGetOfficeModels sets it to "0",
        // and the office chooser only picks ids from that list.
        val newData = mOruData.asSequence().filter { oriData ->
            val office = mOfficeModels.firstOrNull { officeModel ->
                officeModel.id == mOfficeId
            }!!
            // Only an office of type "11" limits people to its own officeId. Any other type,
            // including the "all" entry, keeps everyone.
            val officeCondition = if (office.type == "11") {
                oriData.officeId == mOfficeId
            } else {
                true
            }
            val auditTypeCondition = if (mCurrentAuditsType == 0) {
                true
            } else {
                oriData.state == mCurrentAuditsType
            }
            officeCondition && auditTypeCondition
        }.sortedBy { it.state }

        mInDiagnosisPersons.clear()
        mInDiagnosisPersons.addAll(newData)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * If the operator's office is missing from the result, a dialog with only an exit button
     * finishes the host activity and no audits are loaded. Otherwise the office list is rebuilt
     * with the "0" entry first, the selection is reset to it and all audits are requested.
     */
    override fun onGetOfficeModels(data: List<OfficeModel>) {
        var admin = false
        for (element in data) {
            if (element.id == mOfficeId) {
                admin = true
                break
            }
        }
        if (!admin) {
            val dialog = CommonAlertDialog(context)
            dialog.setTitle("错误提示")
            dialog.setContent("当前操作员所属科室未查到")
            dialog.setCancelHide()
            dialog.setOk("退出")
            dialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
                override fun CancelClick() {

                }
                override fun SureClick() {
                    activity?.finish()
                }
            })
            dialog.show()
        } else {
            mOfficeModels.clear()
            mOfficeModels.add(OfficeModel().apply {
                id = "0"
                name = "全部科室"
                type = "all"
            })
            mOfficeId = "0"
            view!!.findViewById<TextView>(R.id.tvOfficeName).let {
                it.text = "全部科室"
            }
            mOfficeModels.addAll(data)
            mPresenter.getAllAudits(null)
        }
    }

    companion object {
        /**
         * Request code for the camera identification activity, matched again in onActivityResult.
         */
        const val CODE_IDENTIFY_CAMERA = 2011
    }

    /**
     * Set in startCameraIdentify and read back when the camera activity returns OK.
     */
    private var tempCameraPerson: InDiagnosisPerson? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a camera result that is not OK, is passed on to the
        // presenter.
        if (requestCode == CODE_IDENTIFY_CAMERA && resultCode == Activity.RESULT_OK) {
            val t = tempCameraPerson!!
            // State 4 is set locally and the list is refiltered before saving, so the row moves at
            // once without waiting for the save.
            t.state = 4
            t.jiheTime = System.currentTimeMillis()
            refreshShowList()
            mPresenter.saveAuditsState(t)
        } else {
            mPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 将字符串转为时间（Date）
     */
    private fun strToDateLong(strDate: String?): Date? {
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match, and it ignores any trailing text after a match. The click checks rely on that
        // null.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val pos = ParsePosition(0)
        return formatter.parse(strDate, pos)
    }

    /**
     * A fresh load shows the whole list sorted by state, without applying the current filters.
     */
    override fun onGetAllAudits(data: List<InDiagnosisPerson>) {
        mOruData.clear()
        mOruData.addAll(data)
        mInDiagnosisPersons.clear()
        mInDiagnosisPersons.addAll(mOruData)
        if (mInDiagnosisPersons.size > 1) {
            mInDiagnosisPersons.sortBy {
                it.state
            }
        }
        mAdapter.notifyDataSetChanged()
    }
    override fun onSearchPersonInfo(inDiagnosisPerson: InDiagnosisPerson, templates: List<InDiagnosisPersonZniInfo>, faceInfo: InDiagnosisPersonFaceInfo?) {
        // Dialog options depend on whether vein templates and face info exist. The codes are TYPE_ZNI
        // vein, TYPE_FACE face and TYPE_CAMERA camera.
        CertificationOptionsDialog(this.context!!, templates.isNotEmpty(), faceInfo != null) {
            when (it) {
                // 人脸
                CertificationOptionsDialog.TYPE_FACE -> {
                    mPresenter.identifyByFace(this, inDiagnosisPerson, faceInfo)
                }
                // 指静脉
                CertificationOptionsDialog.TYPE_ZNI -> {
                    mPresenter.identifyByZni(activity!!, inDiagnosisPerson, templates)
                }
                // 相机
                CertificationOptionsDialog.TYPE_CAMERA -> {
                    startCameraIdentify(inDiagnosisPerson)
                }
            }
        }.show()
    }

    /**
     * State 2 marks a finger vein audit, and the time of identification is stamped before saving.
     */
    override fun onIdentifyByZniSuccess(inDiagnosisPerson: InDiagnosisPerson) {
        ToastUitl.show("指静脉认证成功", Toast.LENGTH_SHORT)
        inDiagnosisPerson.state = 2
        inDiagnosisPerson.jiheTime = System.currentTimeMillis()
        refreshShowList()
        mPresenter.saveAuditsState(inDiagnosisPerson)
    }

    override fun onIdentifySuccessByFace(idCard: String) {
        // The person is looked up by idCard in the shown list only, so they must be visible under
        // the current filters. If there is no match, a toast is shown and nothing is saved.
        val person = mInDiagnosisPersons.firstOrNull {
            it.idCard == idCard
        }
        if (person == null) {
            ToastUitl.show("异常:认证成功的人员不存在", Toast.LENGTH_SHORT)
        } else {
            person.state = 3
            person.jiheTime = System.currentTimeMillis()
            refreshShowList()
            mPresenter.saveAuditsState(person)
        }
    }

    /**
     * A failure shows a blocking dialog with no cancel button. On success, only states 2 and 3
     * also upload a record, and every success posts the refresh message to MainActivity.
     */
    override fun onChangePersonState(isSuccess: Boolean, inDiagnosisPerson: InDiagnosisPerson) {
        if (!isSuccess) {
            val dialog = CommonAlertDialog(activity)
            dialog.setContent("更改人员状态失败")
            dialog.setCancelHide()
            dialog.setCancelable(false)
            dialog.show()
        } else {
            if (inDiagnosisPerson.state == 3 || inDiagnosisPerson.state == 2) {
                //人脸识别或者指静脉识别  保存记录
                mPresenter.saveRecord(inDiagnosisPerson)
            }
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        }
    }

    /**
     * A failed upload is handed to the presenter to keep locally. A successful one deletes the
     * local copy by taskId and personId, which must both be non-null here.
     */
    override fun onSaveRecordResult(inDiagnosisPerson: InDiagnosisPerson, isSuccess: Boolean, message: String) {
        if (!isSuccess) {
            mPresenter.saveLocalRecords(inDiagnosisPerson)
        } else {
            LitePalModel.deleteInDiagnosisPerson(inDiagnosisPerson.taskId!!, inDiagnosisPerson.personId!!)
            ToastUitl.showShort("上传记录成功")
        }
    }

    //相机识别
    private fun startCameraIdentify(inDiagnosisPerson: InDiagnosisPerson) {
        // Stored before launching, because the result callback does not carry the person.
        tempCameraPerson = inDiagnosisPerson
        val intent = Intent(activity, AuditsManualAuthenticationActivity::class.java)
        intent.putExtra("identify_source", 3)
        intent.putExtra("data_task_id", inDiagnosisPerson.taskId)
        intent.putExtra("data_person_id", inDiagnosisPerson.personId)
        intent.putExtra("data_id_card", inDiagnosisPerson.idCard)
        intent.putExtra("data_name", inDiagnosisPerson.name)
        intent.putExtra("data_diease", inDiagnosisPerson.disease)
        intent.putExtra("data_checkid", inDiagnosisPerson.treatmentRecordId)
        // The result returns to onActivityResult under CODE_IDENTIFY_CAMERA.
        startActivityForResult(intent, CODE_IDENTIFY_CAMERA)
    }
}
