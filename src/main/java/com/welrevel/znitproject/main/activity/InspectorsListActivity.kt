/*
 * Lists the inspectors tied to one task, filters them by ID card or name, and drives enrollment
 * and biometric verification for a chosen person. The task id and status come from the launching
 * intent's extras, and the role from App picks which presenter query loads the list; the result
 * comes back through getHandlingArtificialInjuries into mList and the adapter. A row click stores
 * the row and its position, then opens the agent list, starts enrollment, or offers vein, face or
 * camera verification. Each outcome returns through onActivityResult by request code, where a
 * success is saved locally with LitePal, marks the row status "2" and goes to the presenter.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.InspectorsAdapter
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.InspectorsListPresenter
import com.welrevel.znitproject.main.view.InspectorsListView
import com.welrevel.znitproject.manager.PersonEnrollActivity
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

import kotlinx.android.synthetic.main.activity_inspectors_list.*
import org.litepal.LitePal
import org.litepal.extension.find

class InspectorsListActivity : MvpBaseActivity<InspectorsListView, InspectorsListPresenter>(), InspectorsListView {
    /**
     * Row from the most recent click; onActivityResult returns early until it is set, because its
     * fields fill the certification record.
     */
    private lateinit var mBean: Inspectors
    /**
     * Index into the adapter's current data, which may be a filtered list rather than mList, so
     * result handling updates the row that was actually clicked.
     */
    var adapterPosition: Int = 0
    override fun getMPresenter(): InspectorsListPresenter {
        return mPresenter
    }
    private val layoutId: Int = R.layout.activity_inspectors_list
    override fun getLayoutId(): Int {
        return layoutId
    }

    val mAdapter: InspectorsAdapter = InspectorsAdapter()
    var mTaskId = -1
    /**
     * Verification method chosen in the dialog: 0 vein, 1 face, 3 camera, -1 before any choice. It
     * is stored as a string in CertificationDetails.bioType.
     */
    var bioType = -1

    override fun initViews() {
        super.initViews()

        intent.extras?.let {
            // A missing "taskId" throws through !!, and a non-numeric value makes toInt throw, so
            // callers must always pass a numeric task id.
            mTaskId = it.getString("taskId")!!.toInt()
            // A missing or blank "taskStatus" maps to -1.
            if (!it.getString("taskStatus").isNullOrBlank())
                mAdapter.taskStatus = it.getString("taskStatus")!!.toInt()
            else
                mAdapter.taskStatus = -1
        }
        // Role "1001" sets isShow to true and "1002" sets it to false; any other role keeps the
        // adapter's default.
        if (App.getRoles() == "1001") {
            mAdapter.isShow = true
        } else if (App.getRoles() == "1002") {
            mAdapter.isShow = false
        }

        TOP.findViewById<TextView>(R.id.tvTitle).text = "鉴定人员列表"

        auditSheetList.adapter = mAdapter

    }

    override fun initData() {
        super.initData()
        //初始化数据
        if (App.getRoles() == "1001") {
            // Role "1001" loads by user id and "1002" by sub-user id; any other role loads
            // nothing, so the list stays empty.
            getMPresenter().getHandlingArtificialInjuries(App.getUserID(), mTaskId.toString())
        } else if (App.getRoles() == "1002") {
            getMPresenter().getWorkersInjuredAtWorkToBeIdentified(App.getSubUserId(), mTaskId.toString())
        }
    }

    override fun initListener() {
        super.initListener()
        TOP.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
        tvFind.setOnClickListener {
            // Matches the query as a substring of the ID card first, then of the name, and adds
            // each person at most once. A null field counts as no match through the -1 fallback.
            // An empty query matches everyone because indexOf("") returns 0.
            val list: MutableList<Inspectors> = mutableListOf()
            mList.forEach { inspectors: Inspectors ->
                if ((inspectors.idCard?.indexOf(etIdCard.text.toString()) ?: -1) > -1) {
                    list.add(inspectors)
                } else if ((inspectors.name?.indexOf(etIdCard.text.toString()) ?: -1) > -1) {
                    list.add(inspectors)
                }
            }
            mAdapter.setList(list)
        }
        ivClear.setOnClickListener {
            // Restores the full mList after a filter.
            etIdCard.text.clear()
            mAdapter.setList(mList)
        }
        mAdapter.mOnClick = object : InspectorsAdapter.OnClick {
            override fun onClick(item: Inspectors, position: Int, type: Int) {
                // Saved before branching so that later activity results can find both the person
                // and the row to refresh.
                adapterPosition = position
                mBean = item
                when (type) {
                    0 -> { //代办人列表
                        val bundle = Bundle()
                        // The whole row goes to AgentListActivity as JSON under "data".
                        bundle.putString("data", JSONObject.toJSONString(item))
                        startActivity(Intent(this@InspectorsListActivity, AgentListActivity::class.java).putExtras(bundle))
                    }
                    1 -> {
                        // The online and offline dialogs differ only in the two false arguments
                        // passed to the offline one; both handle the chosen option the same way.
                        if (!Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
                            CertificationOptionsDialog(this@InspectorsListActivity, onChoose = { options: Int ->
                                when (options) {
                                    CertificationOptionsDialog.TYPE_ZNI -> {
                                        bioType = 0
                                        getMPresenter().getVein(item)
                                    }
                                    CertificationOptionsDialog.TYPE_FACE -> {
                                        bioType = 1
                                        getMPresenter().getFace(item)
                                    }
                                    CertificationOptionsDialog.TYPE_CAMERA -> {
                                        bioType = 3
                                        startCameraIdentify(item)
                                    }
                                }
                            }).show()
                        } else {
                            CertificationOptionsDialog(this@InspectorsListActivity, false, false, onChoose = { options: Int ->
                                when (options) {
                                    CertificationOptionsDialog.TYPE_ZNI -> {
                                        bioType = 0
                                        getMPresenter().getVein(item)
                                    }
                                    CertificationOptionsDialog.TYPE_FACE -> {
                                        bioType = 1
                                        getMPresenter().getFace(item)
                                    }
                                    CertificationOptionsDialog.TYPE_CAMERA -> {
                                        bioType = 3
                                        startCameraIdentify(item)
                                    }
                                }
                            }).show()
                        }
                    }
                    2 -> { //采集
                        // Uses request code 10, whose result codes 270, 271 and 272
                        // onActivityResult maps to enrolled vein and/or face.
                        startActivityForResult(Intent(this@InspectorsListActivity, PersonEnrollActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("idcardfromadmiss", item.idCard)
                                putString("namefromadmiss", item.name)
                            })
                        }, 10)
                    }
                }

            }
        }
    }

    private val mPresenter = InspectorsListPresenter(this)
    val mList: MutableList<Inspectors> = mutableListOf()
    /**
     * Refills mList in place and hands it to the adapter, which replaces any active filter with
     * the full list.
     */
    override fun getHandlingArtificialInjuries(list: MutableList<Inspectors>) {
        mList.clear()
        mList.addAll(list)
        mAdapter.setList(mList)
    }

    override fun getVeinTemplates(list: MutableList<Vein>, item: Inspectors) {
        // An empty template list means nothing has been enrolled for this person yet.
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
        } else {
            // Wraps every vein template of this one person in a single Admin. onActivityResult
            // reads the outcome under requestCode 1 through ZniModel.onActivityResultForIdentify.
            val admin = Admin()
            admin.idCard = item.idCard
            admin.personName = item.name
            admin.lt.clear()
            admin.lt.addAll(list.map {
                val s = NoTemplates()
                s.veinTemplate = it.template
                s
            })
            ZniModel.doIdentify(listOf(admin), this, 1)
        }
    }

    override fun getFaceImg(list: MutableList<Face>, item: Inspectors) {
        if (list.isEmpty()) {
            ToastUitl.showShort("请先采集信息")
        } else {
            // The first face entry with a non-null image starts IdentifyActivity.
            list.firstOrNull { it.faceImg != null }?.let {
                it.faceImg?.let { faceInfo -> identifyByFace(item, faceInfo) }
            }
        }
    }
    /**
     * Does nothing for a null person. The face image is handed over through the static
     * IdentifyActivity.tempFaceInfo and not through the intent, and it is set before the activity
     * starts.
     */
    private fun identifyByFace(admin: Inspectors?, faceImg: String) {
        admin?.apply {
            val intent = Intent(this@InspectorsListActivity, IdentifyActivity::class.java).apply {
                putExtra("idCard", admin.idCard)
                putExtra("name", admin.name)
                putExtra("identifyType", "0")
            }
            IdentifyActivity.tempFaceInfo = faceImg
            startActivityForResult(intent, 2123)
        }
    }

    fun startCameraIdentify(it: Inspectors) {
        // Camera verification sends designated_type 3 with the person's identity and task. A
        // RESULT_OK under request code 5401 is handled separately from the vein and face results.
        val intent = Intent(this@InspectorsListActivity, ChronicManualAuthenticationActivity::class.java).apply {
            putExtra("designated_type", 3)
            putExtra("name", it.name)
            putExtra("id_card", it.idCard)
            putExtra("autPersonId", it.autPersonId)
            putExtra("taskId", it.taskId)
        }
        startActivityForResult(intent, 5401)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /*采集成功回调*/
        if (!this::mBean.isInitialized) {
            return
        }
        // Code 270 marks both vein and face as enrolled, 271 only vein, and 272 only face; any
        // other code leaves the row unchanged.
        if (requestCode == 10) { //采集
            when (resultCode) {
                270 -> {
                    mAdapter.mData[adapterPosition].veinStatus = "1"
                    mAdapter.mData[adapterPosition].faceStatus = "1"
                    mAdapter.notifyItemChanged(adapterPosition)
                }
                271 -> {
                    mAdapter.mData[adapterPosition].veinStatus = "1"
                    mAdapter.notifyItemChanged(adapterPosition)
                }
                272 -> {
                    mAdapter.mData[adapterPosition].faceStatus = "1"
                    mAdapter.notifyItemChanged(adapterPosition)
                }
            }
        } else if (requestCode == 5401 && RESULT_OK == resultCode) {
            // With the network unavailable, the camera success only marks the row as done ("2")
            // locally. Online, the list is reloaded from the presenter, which rebuilds mList and
            // resets any filter.
            if (Util.isNetworkUnavailable(App.getAppContext())) {
                mAdapter.mData[adapterPosition].status = "2"
                mAdapter.notifyItemChanged(adapterPosition)
            } else {
                if (App.getRoles() == "1001") {
                    getMPresenter().getHandlingArtificialInjuries(App.getUserID(), mTaskId.toString())
                } else if (App.getRoles() == "1002") {
                    getMPresenter().getWorkersInjuredAtWorkToBeIdentified(App.getSubUserId(), mTaskId.toString())
                }
            }
        } else {
            // Reached for every request code except 10 and a successful 5401, including a 5401
            // that did not return RESULT_OK. Only a result of "1" counts as success below, so any
            // case that sets no result ends at the failure toast.
            val details = CertificationDetails()
            details.agentId = null
            details.autPersonId = mBean.autPersonId
            details.bioType = bioType.toString()
            details.deptId = App.getOfficeId()
            details.idCard = mBean.idCard
            details.identifyTime = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            details.name = mBean.name
            details.taskId = mBean.taskId
            details.userId = App.getUserID()
            details.setISAddAgentId("false")
            details.certificationType = "1"
            when (requestCode) {
                1 -> {
                    val onActivityResultForIdentify = ZniModel.onActivityResultForIdentify(data)
                    when (onActivityResultForIdentify.code) {
                        // Identification codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as success. Any other code is a
                        // failure, stored as result "2".
                        ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                            Util.playSoundSucReference(App.getAppContext())
                            details.result = "1"
                        }

                        ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                            Util.playSoundSucReference(App.getAppContext())
                            details.result = "1"
                        }
                        else -> {
                            Util.playSoundFailReference(App.getAppContext())
                            details.result = "2"
                        }
                    }
                }
                2123 -> {
                    // Any resultCode other than RESULT_OK or IdentifyActivity.CODE_IDENTIFY_FAIL leaves details.result unassigned
                    // here.
                    if (resultCode == RESULT_OK) {
                        // RESULT_OK from IdentifyActivity counts as a match, stored as "1".
                        details.result = "1"
                    } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                        details.result = "2"
                    }
                }
            }
            // On failure nothing is saved or sent, and the user is asked to try another method.
            if (details.result != "1") {
                ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            } else {
                // If a local type "1" record already exists for this idCard, it is overwritten
                // through updateAll instead of saving a second row.
                if (LitePal.where("idCard = ? and certificationType = ?", mBean.idCard, "1").find<CertificationDetails>().isNotEmpty()) //如果有认证信息
                    details.updateAll("idCard = ? and certificationType = ?", mBean.idCard, "1")
                else
                    details.save()
                // Every local Inspectors row with this ID card is set to status "2".
                val mInspectors = LitePal.where("idCard = ?", mBean.idCard).find<Inspectors>()
                if (mInspectors.isNotEmpty()) {
                    Inspectors().also { it.status = "2" }.updateAll("idCard = ?", mBean.idCard)
                }
                // Both the adapter row and the matching entries in mList are updated, so clearing
                // a filter afterwards still shows the new status. For example, a filtered row at
                // position 0 may sit at index 5 in mList.
                mAdapter.mData[adapterPosition].status = "2"
                mAdapter.notifyItemChanged(adapterPosition)
                mList.forEach { inspectors: Inspectors ->
                    if (inspectors.idCard != null && inspectors.idCard == mBean.idCard) {
                        inspectors.status = "2"
                    }
                }
                // Only the first local audit record for this task is marked "1".
                val list = LitePal.where("taskId = ?", mTaskId.toString()).find<DoctorSWorkRelatedInjuryAppraisalAudit>()
                if (list.isNotEmpty()) {
                    list[0].status = "1"
                    list[0].save()
                }
                // After the local writes, the record is passed to the presenter.
                getMPresenter().addCertificationDetails(details)
            }
        }
    }
}
