/*
 * Lists the agents stored in LitePal for one inspected person, who is passed as JSON under the
 * "data" extra, and lets the user add an agent, enroll one, or identify one. An item click saves
 * the agent, its position and a bioType. The presenter then fetches vein templates or face images,
 * which come back through getVeinTemplates or getFaceImg and start an identification screen; the
 * camera option opens ChronicManualAuthenticationActivity directly. onActivityResult either
 * reloads the list or builds a CertificationDetails record from mBean, mItem and bioType, saves or
 * updates it locally, marks the inspector with status "2" and passes the record to the presenter.
 */
package com.welrevel.znitproject.main.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.adapter.AgentAdapter
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.dialog.CertificationOptionsDialog
import com.welrevel.znitproject.main.presenter.AgentListPresenter
import com.welrevel.znitproject.main.view.AgentListView
import com.welrevel.znitproject.manager.PersonEnrollActivity
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

import org.litepal.LitePal

class AgentListActivity : MvpBaseActivity<AgentListView, AgentListPresenter>(), AgentListView {

    /**
     * Built with this activity as its view. getMPresenter returns this same instance, so the base
     * class and this class share one presenter.
     */
    private val mPresenter = AgentListPresenter(this)
    override fun getMPresenter() = mPresenter

    override fun getLayoutId(): Int = R.layout.activity_agent_list

    /**
     * isShow is set from the user's role in initData, and mOnClick is set in initListener.
     */
    val mAdapter = AgentAdapter()

    /**
     * Filled only when the intent has extras. onActivityResult checks isInitialized before reading
     * it, and returns early if it is not set.
     */
    lateinit var  mBean: Inspectors

    /**
     * Set by each item click.
     */
    var agentId:String? = null
    var adapterPosition:Int = 0
    /**
     * Stays -1 until a dialog option is picked, and is written as a string into the result record,
     * so a result arriving without a pick stores "-1".
     */
    var bioType:Int = -1
    /**
     * The agent of the last click. onActivityResult reads its idCard and isAdd when it builds the
     * record.
     */
    lateinit var mItem:Agent

    /**
     * The list is cleared and refilled in place, then handed to the adapter again, rather than
     * being replaced.
     */
    private val mList = arrayListOf<Agent>()

    override fun initData() {
        super.initData()
        // Without extras, no agents are loaded, no status label is set and mBean stays unset.
        intent.extras?.let {
            mBean = JSONObject.parseObject(
                it.getString("data", ""),
                Inspectors::class.java
            )
            mList.clear()
            // Loads only the agents whose autPersonId matches the inspected person's.
            mList.addAll(LitePal.where("autPersonId = ?", mBean.autPersonId).find(Agent::class.java))
            mAdapter.setList(mList)
            // The status string is mapped to a label for codes 0 to 3. A null status or any other
            // code gets the same label as 0.
            findViewById<TextView>(R.id.state).text = "本人" + when(mBean.status?.toInt()) {
                0 -> "未分配"
                1 -> "未鉴定"
                2 -> "已鉴定"
                3 -> "结束"
                else -> "未分配"
            }
        }
        findViewById<RecyclerView>(R.id.agentList).adapter = mAdapter
        // Role "1001" hides the adapter's extra controls and role "1002" shows them. Any other
        // role keeps the adapter's default.
        if (App.getRoles().equals("1001")) {
            mAdapter.isShow = false
        } else if (App.getRoles().equals("1002")) {
            mAdapter.isShow = true
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
        // AddAgentActivity gets the person's autPersonId. When it returns under code 100, the list
        // is reloaded.
        findViewById<TextView>(R.id.Add).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("autPersonId", mBean.autPersonId)
            val intent = Intent(this@AgentListActivity, AddAgentActivity::class.java)
            startActivityForResult(intent.putExtras(bundle), 100)
        }
        // type 1 starts an identification and type 2 opens enrollment. Any other type only updates
        // the saved click state.
        mAdapter.mOnClick = object : AgentAdapter.OnClick {
            override fun onClick(item: Agent, position: Int, type: Int) {
                // The click state is saved before branching so that onActivityResult can tell
                // which agent the result belongs to.
                adapterPosition = position
                agentId = item.idCard
                mItem = item
                if (type == 1) {
                    // && binds tighter than ||, so the dialog opens when the status is null or is
                    // neither 2 nor 3. For example, status "1" opens the dialog and status "2"
                    // shows the toast.
                    if (mBean.status == null
                        || mBean.status!!.toInt() != 2 && mBean.status!!.toInt() != 3
                    ) {
                        // Dialog ids map to bioType as TYPE_ZNI→0 (vein), TYPE_FACE→1 (face) and TYPE_CAMERA→3
                        // (camera). bioType is stored with the result in onActivityResult.
                        CertificationOptionsDialog(this@AgentListActivity) { id: Int ->
                            when (id) {
                                CertificationOptionsDialog.TYPE_ZNI -> {
                                    bioType = 0
                                    // The presenter answers through getVeinTemplates with this
                                    // same item.
                                    mPresenter.getVein(item)
                                }
                                CertificationOptionsDialog.TYPE_FACE -> {
                                    bioType = 1
                                    // The presenter answers through getFaceImg with this same
                                    // item.
                                    mPresenter.getFace(item)
                                }
                                CertificationOptionsDialog.TYPE_CAMERA -> {
                                    bioType = 3
                                    startCameraIdentify(item)
                                }
                            }
                        }.show()
                    } else {
                        ToastUitl.showShort("已鉴定")
                    }
                } else if (type == 2) {
                    // Enrollment receives the agent's id card and name. Its result, under code 10,
                    // reloads the list.
                    val intent = Intent(
                        this@AgentListActivity,
                        PersonEnrollActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString("idcardfromadmiss", item.idCard)
                    bundle.putString("namefromadmiss", item.name)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 10)
                }
            }
        }
    }


    /**
     * Wraps every vein template of the agent in one Admin with one NoTemplates each. For example,
     * three Vein rows give lt three entries. An empty list only shows a toast, and no
     * identification starts.
     */
    override fun getVeinTemplates(list: MutableList<Vein>, item: Agent) {
        if (list.isNullOrEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        val admin = Admin()
        admin.idCard = item.idCard
        admin.personName = item.name
        // lt is cleared first so that the identification compares only this agent's templates.
        admin.lt.clear()
        admin.lt.addAll(list.map {
            val t = NoTemplates()
            t.veinTemplate = it.template
            t
        })
        ZniModel.doIdentify(listOf(admin), this, 1)
    }

    /**
     * If every entry has a null image, nothing starts and no toast appears, because only a
     * completely empty list triggers the toast.
     */
    override fun getFaceImg(list: MutableList<Face>, item: Agent) {
        if (list.isNullOrEmpty()) {
            ToastUitl.showShort("请先采集信息")
            return
        }
        // Faces with a null image are skipped. The first remaining face starts the identification
        // under request code 2123.
        list.firstOrNull { it.faceImg != null }?.faceImg?.let {
            file ->
            identifyByFace(item, file)
        }
    }

    /**
     * The face data reaches IdentifyActivity through its static tempFaceInfo field rather than the
     * intent. The field is set before the start, so it is already there when that screen reads it.
     */
    private fun identifyByFace(item: Agent, faceInfo: String) {
        val intent = Intent(this, IdentifyActivity::class.java)
        intent.putExtra("idCard", item.idCard)
        intent.putExtra("name", item.name)
        intent.putExtra("identifyType", "0")
        IdentifyActivity.tempFaceInfo = faceInfo
        startActivityForResult(intent, 2123)
    }

    /**
     * The screen receives the inspected person's name and id card together with the agent's id
     * card, and "designated_type" 3 matches bioType 3. Its result returns under code 5401.
     */
    internal fun startCameraIdentify(agent: Agent) {
        val intent = Intent(this, ChronicManualAuthenticationActivity::class.java)
        intent.putExtra("designated_type", 3)
        intent.putExtra("name", mBean.name)
        intent.putExtra("id_card", mBean.idCard)
        intent.putExtra("agentId", agent.idCard)
        intent.putExtra("autPersonId", mBean.autPersonId)
        intent.putExtra("taskId", mBean.taskId)
        startActivityForResult(intent, 5401)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive before mBean is set are ignored entirely, including list reloads.
        if(!::mBean.isInitialized) return
        // Code 100 (AddAgentActivity) and code 10 (PersonEnrollActivity) only reload the agent
        // list from LitePal. Code 5401 (photo) has saved and sent its record itself. Every other
        // code is treated as the end of an identification started from an item click.
        if (requestCode == 100 || requestCode == 10){
                mList.clear()
                mList.addAll(LitePal.where("autPersonId = ?", mBean.autPersonId).find(Agent::class.java))
            mAdapter.setList(mList)
        } else if (requestCode != 5401) {
            // The record combines the inspected person from mBean, the agent from mItem, the
            // chosen bioType and the current office, user and time.
            val addCertificationDetails = CertificationDetails()
            addCertificationDetails.agentId = mItem.idCard
            addCertificationDetails.autPersonId = mBean.autPersonId
            addCertificationDetails.bioType = bioType.toString()
            addCertificationDetails.deptId = App.getOfficeId()

            addCertificationDetails.idCard = mBean.idCard
            addCertificationDetails.identifyTime = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)

            addCertificationDetails.name = mBean.name
            addCertificationDetails.taskId = mBean.taskId
            addCertificationDetails.userId = App.getUserID()
            addCertificationDetails.certificationType = "1"

            // ISAddAgentId becomes "true" only when isAdd is exactly "true". A null or any other
            // value leaves it "false".
            addCertificationDetails.ISAddAgentId = "false"
            mItem.isAdd?.let {
                if (it == "true") {
                    addCertificationDetails.ISAddAgentId = "true"
                } else {
                    addCertificationDetails.ISAddAgentId = "false"
                }
            }
            // Code 1 matches the mode passed to ZniModel.doIdentify in getVeinTemplates. Result
            // codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM are stored as success ("1"), and anything else as failure ("2").
            if (requestCode == 1) {
                val result = ZniModel.onActivityResultForIdentify(data)
                when (result.code) {
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS, ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                        Util.playSoundSucReference(App.getAppContext())
                        addCertificationDetails.result = "1"
                    }
                    else -> {
                        Util.playSoundFailReference(App.getAppContext())
                        addCertificationDetails.result = "2"
                    }
                }
            } else if (requestCode == 2123) {
                // -1 is Activity.RESULT_OK and IdentifyActivity.CODE_IDENTIFY_FAIL marks failure. Any other result code leaves
                // result unset.
                if (resultCode == -1) {
                    addCertificationDetails.result = "1"
                } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                    addCertificationDetails.result = "2"
                }
            }
            // Keeps one stored entry per inspected person and certificationType "1". If any match
            // exists, updateAll rewrites every match with this record; otherwise save inserts it.
            val certificationDetails = LitePal.where("idCard = ? and certificationType = ?", mBean.idCard, "1").find(
                CertificationDetails::class.java)
            if (certificationDetails.isNotEmpty()) {
                addCertificationDetails.updateAll("idCard = ? and certificationType = ?", mBean.idCard, "1")
            } else {
                addCertificationDetails.save()
            }
            // The status becomes "2", in memory and in the database, only when an Inspectors row
            // with this id card exists. After that, a new identify click shows the toast instead
            // of the dialog.
            val inspectors = LitePal.where("idCard = ?", mBean.idCard).find(
                Inspectors::class.java)
            if (inspectors.isNotEmpty()) {
                mBean.status = "2"
                // A fresh Inspectors with only status set serves as the update values for all rows
                // with this id card.
                Inspectors().also { it.status = "2" }.updateAll("idCard = ?", mBean.idCard)
            }
            // The record goes to the presenter after the local save, whether or not result was
            // set.
            mPresenter.addCertificationDetails(addCertificationDetails)
        }
    }
}
