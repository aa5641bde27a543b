/*
 * Shows the inpatient audit list for one task and runs a biometric check on a chosen patient,
 * storing a passed check locally and passing it to the presenter. initViews reads the task id and
 * status from the intent, and initData asks the presenter for the task's patients, which come back
 * through getInPatientByTask into the adapter. Tapping a row opens an options dialog, and the
 * choice sets bioType and then either asks the presenter for vein templates or face images, or
 * starts a manual camera screen. Templates and images return through the view callbacks, which
 * start an identify screen for a result. onActivityResult builds the record from mBean and
 * bioType, so both must be set by a tap before any result is handled.
 */
package com.welrevel.znitproject.main.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.InpatientInspectorsAdapter
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.InpatientInspectorsPresenter
import com.welrevel.znitproject.main.view.InpatientInspectorsView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

import org.litepal.LitePal

class InpatientInspectorsActivity : MvpBaseActivity<InpatientInspectorsView, InpatientInspectorsPresenter>(),
    InpatientInspectorsView {
    /**
     * The presenter is built with this activity as its view, and getMPresenter hands the same
     * instance to the base class.
     */
    private val mPresenter = InpatientInspectorsPresenter(this)
    override fun getMPresenter() = mPresenter
    override fun getLayoutId(): Int = R.layout.activity_inpatient_inspectors
    val mAdapter = InpatientInspectorsAdapter()
    /**
     * Stays "-1" when the intent has no extras, and that value is then sent to the presenter in
     * initData.
     */
    var mTaskId: String = "-1"    // 任务ID
    /**
     * Holds -1 until a dialog option is picked, and is written into the record as a string, for
     * example 1 becomes "1".
     */
    var bioType = -1                // 生物特征类型

    /**
     * Index of the last tapped row, and onActivityResult marks this index of mAdapter.mData as
     * audited.
     */
    var adapterPosition = 0
    /**
     * Set only inside the dialog callback, which is why onActivityResult checks isInitialized
     * before using it.
     */
    private lateinit var mBean: InpatientInspectors

    //-----------------------------------------------------------------------------------------------------------------
    override fun initViews() {
        super.initViews()

        findViewById<RecyclerView>(R.id.recycleViewList).adapter = mAdapter

        intent.extras?.run {
            mTaskId = getString("taskId")
            // A missing or blank status gives -1, and otherwise the text is parsed with toInt, so
            // "2" becomes 2 and text that is not a number throws NumberFormatException.
            if (getString("taskStatus").isNullOrBlank())
                mAdapter.taskStatus = -1
            else
                mAdapter.taskStatus = getString("taskStatus").toInt()
        }

        val mTop = findViewById<View>(R.id.TOP)
        mTop.findViewById<TextView>(R.id.tvTitle).text = "住院稽核"
    }

    //-----------------------------------------------------------------------------------------------------------------
    override fun initData() {
        super.initData()

        // The list arrives later through getInPatientByTask.
        @Suppress("DEPRECATION")
        mPresenter.getInPatientByTask(mTaskId)
    }

    //-----------------------------------------------------------------------------------------------------------------
    override fun initListener() {
        super.initListener()

        val mTop = findViewById<View>(R.id.TOP)
        mTop.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }

        mAdapter.mOnClick = object : InpatientInspectorsAdapter.OnClick {
            override fun onClick(item: InpatientInspectors, position: Int) {
                // Stored before the dialog opens so that the result handlers update the row that
                // was tapped.
                adapterPosition = position
                CertificationOptionsDialog(this@InpatientInspectorsActivity) {
                    // Assigned only when an option is chosen, so closing the dialog without a
                    // choice keeps the previous bean.
                    mBean = item
                    when (it) {
                        // Dialog codes TYPE_ZNI, TYPE_FACE and TYPE_CAMERA map to bioType 0, 1 and 3, which is stored
                        // in the certification record.
                        CertificationOptionsDialog.TYPE_ZNI -> {
                            bioType = 0
                            @Suppress("DEPRECATION")
                            mPresenter.getVein(item)
                        }

                        CertificationOptionsDialog.TYPE_FACE -> {
                            bioType = 1
                            @Suppress("DEPRECATION")
                            mPresenter.getFace(item)
                        }

                        CertificationOptionsDialog.TYPE_CAMERA -> {
                            bioType = 3
                            startCameraIdentify(item)
                        }
                    }
                }.show()
            }

        }
    }
    //-----------------------------------------------------------------------------------------------------------------


    override fun getInPatientByTask(list: List<InpatientInspectors>) {
        // Replaces the adapter data, and this is also reached after an online camera result
        // reloads the task.
        mAdapter.setList(list)
    }

    override fun getVeinTemplates(list: List<Vein>, item: InpatientInspectors) {
        // An empty list means nothing has been collected for this patient, so only a toast is
        // shown and no identify screen starts.
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // Sends one Admin with the patient's idCard and name, plus one NoTemplates per Vein row,
        // so three Vein rows give three templates. Request code 1 routes the answer to the vein
        // branch of onActivityResult.
        ZniModel.doIdentify(listOf(Admin().also {
            it.idCard = item.idCard
            it.personName = item.name
            // Cleared first so that lt holds only this patient's templates.
            it.lt.clear()
            it.lt.addAll(list.map {
                NoTemplates().apply {
                    veinTemplate = it.template
                }
            })
        }), this, 1)
    }

    override fun getFaceImg(list: List<Face>, item: InpatientInspectors) {
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }

        // One identify screen is started for the first face image that is not null, with request
        // code 2123.
        for (face in list) {
            face.faceImg.let { it ->
                it?.let {
                    identifyByFace(item, it)
                    return
                }
            }
        }
    }

    /**
     * The face data is not put in the intent; it goes through the static
     * IdentifyActivity.tempFaceInfo, which must be set before the screen starts.
     */
    private fun identifyByFace(item: InpatientInspectors, faceInfo: String) {
        val mIntent = Intent(this, IdentifyActivity::class.java)
        mIntent.putExtra("idCard", item.idCard)
        mIntent.putExtra("name", item.name)
        mIntent.putExtra("identifyType", "0")
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(mIntent, 2123)
    }

    @Suppress("DEPRECATION")
    fun startCameraIdentify(item: InpatientInspectors) {
        // Uses designated_type 4 together with the visit, inpatient and task ids, and request code
        // 5401 sends the result to the early branch of onActivityResult.
        val mIntent = Intent(this, ChronicManualAuthenticationActivity::class.java)
        mIntent.putExtra("designated_type", 4)
        mIntent.putExtra("name", item.name)
        mIntent.putExtra("id_card", item.idCard)
        mIntent.putExtra("visitNo", item.visitNo)
        mIntent.putExtra("autPersonId", item.inpatientId)
        mIntent.putExtra("taskId", item.taskId)
        startActivityForResult(mIntent, 5401)
    }

    //-----------------------------------------------------------------------------------------------------------------
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that arrives before any option was chosen is ignored, because the record is
        // built from mBean.
        if (!this::mBean.isInitialized) {
            return
        }

        // The camera screen is not given a record here; this branch only refreshes the row. When
        // offline, the row is marked locally, and when online, the task list is reloaded from the
        // presenter.
        if (requestCode == 5401 && Activity.RESULT_OK == resultCode) {
            if (Util.isNetworkUnavailable(App.getAppContext())) {
                // 网络不可用，直接在列表中标记为已认证
                mAdapter.mData[adapterPosition].auditStatus = "1"
                mAdapter.notifyItemChanged(adapterPosition)
            } else {
                @Suppress("DEPRECATION")
                mPresenter.getInPatientByTask(mTaskId)
            }
            return
        }

        // Built for every other result. agentId is null, the agent flag is "false",
        // certificationType is "2", and identifyTime is the current time in TimeUtil's
        // year-to-second format.
        val bean = CertificationDetails().also {
            it.agentId = null
            it.autPersonId = mBean.inpatientId
            it.bioType = bioType.toString()
            it.deptId = App.getOfficeId()
            it.idCard = mBean.idCard
            it.identifyTime = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            it.name = mBean.name
            it.taskId = mBean.taskId
            it.userId = App.getUserID()
            it.visitNo = mBean.visitNo
            it.setISAddAgentId("false")
            it.certificationType = "2"
        }

        when (requestCode) {
            1 -> {
                // Parses the vein identify outcome from the returned intent.
                val mResp = ZniModel.onActivityResultForIdentify(data)
                // Response codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as a pass; every other code is a failure.
                when (mResp.code) {
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                        // 成功
                        Util.playSoundSucReference(App.getAppContext())

                        bean.result = "1"
                    }

                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                        Util.playSoundSucReference(App.getAppContext())

                        bean.result = "1"
                    }

                    else -> {
                        // 未通过，请重试
                        Util.playSoundFailReference(App.getAppContext())

                        bean.result = "2"
                    }
                }
            }

            2123 -> {
                // 人脸过检
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        bean.result = "1"
                    }

                    // IdentifyActivity.CODE_IDENTIFY_FAIL is the failure result code for the face check; any other code leaves
                    // the result unset.
                    IdentifyActivity.CODE_IDENTIFY_FAIL -> {
                        bean.result = "2"
                    }
                }
            }
        }

        // Only results from request codes 1 and 2123 can set "1". Any other request code, or a
        // face result code other than RESULT_OK or IdentifyActivity.CODE_IDENTIFY_FAIL, ends here as a failure.
        if (bean.result != "1") {
            ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            return
        }

        // If a certificationType "2" record already exists for this idCard, it is overwritten;
        // otherwise a new record is inserted.
        if (LitePal.where("idCard = ? and certificationType = ?", mBean.idCard, "2").find(CertificationDetails::class.java).isNotEmpty()) {
            // Uses the same where clause as the lookup, so the existing matching rows receive the
            // new field values.
            bean.updateAll("idCard = ? and certificationType = ?", mBean.idCard, "2")

        } else {
            bean.save()
        }

        // Only the status is changed, and updateAll writes it to every row with this idCard.
        LitePal.where("idCard = ?", mBean.idCard).find(Inspectors::class.java).run {
            if (isNotEmpty()) {
                // A new Inspectors object with only status set is used as the set of values, so
                // only the status column changes on the matching rows.
                Inspectors().also { it.status = "2" }.updateAll("idCard = ?", mBean.idCard)
            }
        }


        // 列表展示认证状态(已认证)
        mAdapter.mData[adapterPosition].auditStatus = "1"
        mAdapter.notifyItemChanged(adapterPosition)

        // Called after the local save, so the record is already stored before the presenter
        // receives it.
        mPresenter.addCertificationDetails(bean)
    }

}
