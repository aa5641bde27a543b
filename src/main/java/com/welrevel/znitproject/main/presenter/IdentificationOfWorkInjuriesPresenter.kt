/*
 * Keeps work-injury appraisal and audit tasks, their people, agents and vein and face records in
 * step between a remote service and a local LitePal database, and sends locally added records
 * back. When the network is reachable, a list fetch hands its reply to ticketData, which stores
 * the tasks and starts one person request per task. personnelData then stores people and agents
 * and starts a vein and face lookup per ID card, and getVeinAndFace replaces the local vein and
 * face rows for that card. The shared counter index follows these nested requests so loading stops
 * when it returns to zero. upload reads pending rows and fans out to addAgent, addVein, addFace
 * and addCertificationDetails, with uploadIndex playing the same role. Without a network, the list
 * fetches only read stored tasks.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.DoctorSWorkRelatedInjuryAppraisalAudit
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.IdentificationOfWorkInjuriesView
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.utils.IdcardUtils as SeetaIdcardUtils
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import org.litepal.extension.saveAll

/**
 * Passes the view to MvpBasePresenter. Every view call goes through the nullable mView, so it is
 * skipped when no view is attached, but database writes outside those blocks still run.
 */
class IdentificationOfWorkInjuriesPresenter(mVIew: IdentificationOfWorkInjuriesView) :
    MvpBasePresenter<IdentificationOfWorkInjuriesView>(mVIew) {
    /**
     * Counts outstanding person requests and online vein and face lookups during a sync. Each
     * task's person request adds one; getVeinAndFace lowers it on each online reply and stops
     * loading only when it is exactly 0. Both list fetches reset it.
     */
    private var index = 0

    /**
     * Taken lazily from the RetrofitUtils singleton on first use, then reused for every remote
     * call in this class.
     */
    private val myService by lazy { RetrofitUtils.getInstance().service }

    /**
     * Counts upload rows whose requests have not been started yet. upload sets it to the number of
     * pending agent, vein, face and certification rows. Each request lowers it by the rows it
     * carries, either when subscribed or, if the person record is rejected, on that reply.
     * addAgent raises it for linked certification details. A reply stops loading when it reads 0.
     */
    private var uploadIndex = 0

    /**
     * 查询工伤稽查审核列表
     * @param loginName 登录名
     */
    fun getDoctorSWorkInjuryEvaluationTask(loginName: String) {
        // Reset before a new sync so counts left from an earlier run cannot keep loading from
        // stopping. ticketData then adds one per task.
        index = 0
        mView?.onStartLoading("开始同步...")
        // Offline, the remote query is skipped and the view gets every stored task whatever its
        // login name, so loginName is not used on this path.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            // The database read runs on the io scheduler, and its result is delivered on the main
            // thread.
            Single.create<List<DoctorSWorkRelatedInjuryAppraisalAudit>> {
                it.onSuccess(LitePal.findAll(DoctorSWorkRelatedInjuryAppraisalAudit::class.java))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    SingleObserver<List<DoctorSWorkRelatedInjuryAppraisalAudit>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: List<DoctorSWorkRelatedInjuryAppraisalAudit>) {
                        mView?.apply {
                            onStopLoading()
                            // Hands the stored tasks straight to the view. No person, vein or face
                            // requests start offline, so index stays at 0.
                            getHandleManualInjuryAuditsTask(t.toMutableList())
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "获取本地机构信息异常")
                        }
                    }
                })
        } else {
            myService.getDoctorSWorkInjuryEvaluationTask(loginName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: JSONObject) {
                        mView?.apply {
                            // code 0 means success. Any other code shows the server's msg, or a
                            // default text, and stops loading.
                            if (t.getIntValue("code") == 0) {
                                // Type 1 makes ticketData fetch each task's people with
                                // getWorkersInjuredAtWorkToBeIdentified and the sub-user ID.
                                ticketData(t, 1)
                            } else {
                                onError(t.getString("msg") ?: "查询工伤稽查列表失败")
                                onStopLoading()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "查询工伤稽查列表失败")
                        }
                    }
                })
        }

    }

    /**
     * 查询工伤稽查列表
     * @param operatorId 操作人员ID
     */
    fun getHandleManualInjuryAuditsTask(operatorId: String) {
        // Shares index and the offline fallback with getDoctorSWorkInjuryEvaluationTask. Only the
        // remote query and the type passed to ticketData differ.
        index = 0
        mView?.onStartLoading("开始同步...")
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            Single.create<List<DoctorSWorkRelatedInjuryAppraisalAudit>> {
                it.onSuccess(LitePal.findAll(DoctorSWorkRelatedInjuryAppraisalAudit::class.java))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    SingleObserver<List<DoctorSWorkRelatedInjuryAppraisalAudit>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: List<DoctorSWorkRelatedInjuryAppraisalAudit>) {
                        mView?.apply {
                            onStopLoading()
                            getHandleManualInjuryAuditsTask(t.toMutableList())
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "获取本地机构信息异常")
                        }
                    }
                })
        } else {
            myService.getHandleManualInjuryAuditsTask(operatorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: JSONObject) {
                        mView?.apply {
                            if (t.getIntValue("code") == 0) {
                                // Type 2 makes ticketData use getHandlingArtificialInjuries with
                                // App.getUserID() for each task.
                                ticketData(t, 2)
                            } else {
                                onError(t.getString("msg") ?: "查询工伤稽查列表失败")
                                onStopLoading()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "查询工伤稽查列表失败")
                        }
                    }
                })
        }
    }

    /**
     * 查询待鉴定的工伤人员列表
     * @param operatorId 操作人员ID
     * @param taskId 任务ID
     */
    fun getWorkersInjuredAtWorkToBeIdentified(operatorId: String, taskId: String) {
        // Called once per task by ticketData. The reply is stored against taskId, which comes from
        // the caller and not from the response.
        myService.getWorkersInjuredAtWorkToBeIdentified(operatorId, taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.apply {
                        // Loading stops as soon as any person list arrives, before personnelData
                        // adds that list's lookups to index.
                        onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            personnelData(t, taskId)
                        } else {
                            onError(t.getString("msg") ?: "查询工伤稽查列表失败")
                            onStopLoading()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                    }
                }
            })
    }

    /**
     * 查询待鉴定的工伤人员列表
     * @param operatorId 操作人员ID
     * @param taskId 任务ID
     */
    fun getHandlingArtificialInjuries(operatorId: String, taskId: String) {
        // Does the same as getWorkersInjuredAtWorkToBeIdentified for type-2 tasks, except that a
        // successful reply leaves loading on. Only getVeinAndFace stops it, once index returns to
        // 0.
        myService.getHandlingArtificialInjuries(operatorId, taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: JSONObject) {
                    if (t.getIntValue("code") == 0) {
                        personnelData(t, taskId)
                    } else {
                        mView?.apply {
                            onError(t.getString("msg") ?: "查询工伤稽查列表失败")
                            onStopLoading()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                    }
                }
            })
    }

    /**
     * 稽查列表数据处理
     */
    private fun ticketData(t: JSONObject, type: Int) {
        // Runs on the main thread because it is called from a main-thread observer. The LitePal
        // reads, deletes and saves here are synchronous.
        val auditsList = LitePal.findAll(DoctorSWorkRelatedInjuryAppraisalAudit::class.java)
        val inspectorsList = LitePal.findAll(Inspectors::class.java)
        // Stored tasks and people that have a taskId are cleared before the new list is written,
        // so the tables mirror the latest reply. Rows whose taskId is null survive.
        if (auditsList.isNotEmpty()) {
            LitePal.deleteAll(DoctorSWorkRelatedInjuryAppraisalAudit::class.java, "taskId not null")
        }
        if (inspectorsList.isNotEmpty()) {
            LitePal.deleteAll(Inspectors::class.java, "taskId not null")
        }
        val mList = ArrayList<DoctorSWorkRelatedInjuryAppraisalAudit>()
        // A missing or empty list stops loading at once, because no person request will start.
        // With an empty array the loop below runs zero times and the view still gets an empty
        // list. With no array at all, the view gets nothing.
        if (t.getJSONArray("data") == null || t.getJSONArray("data").isEmpty()) {
            mView?.onStopLoading()
        }
        t.getJSONArray("data")?.apply {
            for (i in 0 until size) {
                val mData = getJSONObject(i)
                val mInquiryData = DoctorSWorkRelatedInjuryAppraisalAudit()
                // Numeric fields are read with getIntValue, so a missing key is stored as "0" and
                // not as null.
                mInquiryData.completeNum = getJSONObject(i).getIntValue("completeNum").toString()
                mInquiryData.deptId = getJSONObject(i).getIntValue("deptId").toString()
                mInquiryData.deptName = getJSONObject(i).getString("deptName")
                mInquiryData.endTime = getJSONObject(i).getString("endTime")
                mInquiryData.hosId = getJSONObject(i).getIntValue("hosId").toString()
                mInquiryData.hosName = getJSONObject(i).getString("hosName")
                mInquiryData.startTime = getJSONObject(i).getString("startTime")
                mInquiryData.status = getJSONObject(i).getString("status")
                mInquiryData.tTotal = getJSONObject(i).getIntValue("tTotal").toString()
                mInquiryData.taskId = getJSONObject(i).getIntValue("taskId").toString()
                mInquiryData.taskNum = getJSONObject(i).getString("taskNum")
                mInquiryData.type = getJSONObject(i).getString("type")
                mInquiryData.loginName = App.getLoginName()
                // The users array is kept as raw JSON text in one column.
                val sysUsers = mData.getJSONArray("sysUsers")
                if (sysUsers != null) {
                    mInquiryData.sysUsers = sysUsers.toJSONString()
                }
                mList.add(mInquiryData)
                // One count per task, which personnelData later takes back as that task's own
                // request answered. Example: 2 tasks leave index at 2 before any person list
                // arrives.
                index += 1
                // The type picks both the endpoint and which logged-in ID is sent. Any value other
                // than 1 falls to the type-2 branch.
                if (type == 1) {
                    val subUserId = App.getSubUserId()
                    getWorkersInjuredAtWorkToBeIdentified(
                        subUserId,
                        getJSONObject(i).getIntValue("taskId").toString()
                    )
                } else {
                    val userID = App.getUserID()
                    getHandlingArtificialInjuries(
                        userID,
                        getJSONObject(i).getIntValue("taskId").toString()
                    )
                }
            }
            // The tasks are saved after all their person requests have started. The replies are
            // observed on the main thread, which is busy running this method, so they are handled
            // only after this save and the view update.
            mList.saveAll()
            mView?.apply {
                // The view gets the list just built, not one read back from the database.
                getHandleManualInjuryAuditsTask(mList)
            }
        }
    }

    /**
     * 处理待鉴定人员数据
     * @param t 接口返回数据
     * @param taskId 任务ID
     */
    private fun personnelData(t: JSONObject, taskId: String) {
        // Builds one Inspectors row per person, tied to taskId. Each agent is stored or updated by
        // idCard, and a vein and face lookup starts for every person and agent that has an idCard.
        val mList = ArrayList<Inspectors>()
        t.getJSONArray("data")?.apply {
            // Each person batch raises the counter by its size minus one: one lookup per person,
            // less the batch's own request, now replied. Each agent lookup adds one below.
            index += size - 1
            // Example: index is 1 for one task. A reply with 3 people makes it 1 + 2 = 3, and
            // three lookup replies bring it back to 0. An empty list gives 1 + (-1) = 0, which
            // closes that task's share.
            for (i in 0 until size) {
                val mData = getJSONObject(i)
                val inspectors = Inspectors()
                inspectors.taskId = taskId
                inspectors.autPersonId = mData.getIntValue("autPersonId").toString()
                inspectors.checkupBatch = mData.getString("checkupBatch")
                inspectors.content = mData.getString("content")
                inspectors.declareMethod = mData.getString("declareMethod")
                inspectors.deptId = mData.getIntValue("deptId").toString()
                inspectors.deptName = mData.getString("deptName")
                inspectors.hosDeptId = mData.getIntValue("hosDeptId").toString()
                inspectors.hosDeptName = mData.getString("hosDeptName")
                inspectors.faceStatus = mData.getString("faceStatus")
                inspectors.idCard = mData.getString("idCard")
                inspectors.identifyPurpose = mData.getString("identifyPurpose")
                inspectors.fingerprintStatus = mData.getString("fingerprintStatus")
                inspectors.injuryTime = mData.getString("injuryTime")
                inspectors.insuredStatus = mData.getString("insuredStatus")
                inspectors.name = mData.getString("name")
                inspectors.remark = mData.getString("remark")
                inspectors.sex = mData.getString("sex")
                inspectors.status = mData.getString("status")
                inspectors.unit = mData.getString("unit")
                inspectors.veinStatus = mData.getString("veinStatus")
                inspectors.loginName = App.getLoginName()
                // Kept as raw JSON text, like the task's users.
                val subUsers = mData.getJSONArray("subUsers")
                if (subUsers != null) {
                    inspectors.subUsers = subUsers.toJSONString()
                }
                val agents = mData.getJSONArray("agents")
                if (agents != null) {
                    // A present but empty agents array sets the column to null. A missing array
                    // leaves the field at its default.
                    if (agents.size > 0) {
                        inspectors.agents = agents.toJSONString()
                        for (j in 0 until agents.size) {
                            val getData = agents.getJSONObject(j)
                            val agent = Agent()
                            agent.autPersonId = getData.getIntValue("autPersonId").toString()
                            // upload only picks agents whose isAdd is "true", so agents received
                            // from the server are never sent back.
                            agent.isAdd = "false"
                            agent.createBy = getData.getString("createBy")
                            agent.faceStatus = getData.getString("faceStatus")
                            agent.idCard = getData.getString("idCard")
                            agent.name = getData.getString("name")
                            agent.veinStatus = getData.getString("veinStatus")
                            agent.visitNo = getData.getString("visitNo")
                            agent.fingerprintStatus = getData.getString("fingerprintStatus")
                            val idCard = getData.getString("idCard")
                            if (idCard != null) {
                                // Existing rows with this idCard are overwritten. The new agent
                                // takes the first slot only so updateAll can run on it, and
                                // updateAll writes its values into every row with that idCard. An
                                // agent without idCard is neither stored nor looked up.
                                val agentList = LitePal.where(
                                    "idCard = ?", idCard
                                ).find(Agent::class.java)
                                if (agentList.isNotEmpty()) {
                                    agentList[0] = agent
                                    agentList[0].updateAll("idCard = ?", idCard)
                                } else {
                                    agent.save()
                                }
                                // Each agent lookup gets its own count, so that lookup's reply can
                                // lower it.
                                index += 1
                                getVeinAndFace(idCard)
                            }
                        }
                    } else {
                        inspectors.agents = null
                    }
                }
                mList.add(inspectors)
                // The person's own lookup, whose count came from the size - 1 step above. A person
                // without idCard starts no lookup.
                val idCard = mData.getString("idCard")
                if (idCard != null) {
                    getVeinAndFace(idCard)
                }
            }
        }
        // Saved after every lookup has started. As in ticketData, this runs before any lookup
        // reply is handled on the main thread.
        mList.saveAll()
    }

    /**
     * 查询指静脉和人脸
     */
    fun getVeinAndFace(idCard: String) {
        // Offline, both local queries run and are zipped, but the result is discarded and index is
        // not lowered. Only errors reach the view.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            // zip waits for both sources and fails as soon as either one fails.
            Single.zip(Single.create<List<Vein>> {
                it.onSuccess(LitePal.where("idCard = ?", idCard).find(Vein::class.java))
            }, Single.create<List<Face>> {
                it.onSuccess(LitePal.where("idCard = ?", idCard).find(Face::class.java))
            }, BiFunction<List<Vein>, List<Face>, Any> { t1, t2 ->
                val jsonObject = JSONObject()
                jsonObject["Vein"] = t1
                jsonObject["Face"] = t2
                jsonObject
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: Any) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        mView?.onError(e.message ?: "查询指静脉和人脸失败")
                    }
                })
        } else {
            // Online, the vein and face requests run together, and zip joins their replies into
            // one object with a combined code.
            Single.zip(myService.getVein(idCard), myService.getFace(idCard),
                BiFunction<JSONObject, JSONObject, Any> { t1, t2 ->
                    val jsonObject = JSONObject()
                    jsonObject["Vein"] = t1
                    jsonObject["Face"] = t2
                    // The codes are summed so one check covers both. Example: 0 + 0 gives 0 and
                    // takes the save path, while 0 and 500 give 500, take the error path and show
                    // Face's msg.
                    jsonObject["code"] = t1.getIntValue("code") + t2.getIntValue("code")
                    jsonObject
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: Any) {
                        // Lowered before the code is checked, so a lookup with a failed code still
                        // counts as finished.
                        index -= 1
                        if (index == 0) {
                            mView?.onStopLoading()
                        }
                        val data = t as JSONObject
                        if (data.getIntValue("code") == 0) {
                            // A missing data array becomes an empty list.
                            val veinList = data.getJSONObject("Vein")
                                .getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                            val faceList = data.getJSONObject("Face")
                                .getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                            // Local rows are replaced only when the server returned some. A
                            // non-empty reply first deletes every local row for this idCard,
                            // whatever its isAdd. An empty reply keeps what is stored.
                            if (veinList.isNotEmpty()) {
                                LitePal.deleteAll(Vein::class.java, "idCard = ?", idCard)
                                veinList.saveAll()
                            }
                            if (faceList.isNotEmpty()) {
                                LitePal.deleteAll(Face::class.java, "idCard = ?", idCard)
                                faceList.saveAll()
                            }
                        } else {
                            // A failed code stops loading even if other lookups are still out.
                            // When both failed, Vein's msg is shown.
                            mView?.apply {
                                onStopLoading()
                                if (data.getJSONObject("Vein").getIntValue("code") != 0) {
                                    onError(data.getJSONObject("Vein").getString("msg"))
                                } else if (data.getJSONObject("Face").getIntValue("code") != 0) {
                                    onError(data.getJSONObject("Face").getString("msg"))
                                }
                            }
                        }

                    }

                    // A transport error in either request stops loading without lowering index.
                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()
                        mView?.onError(e.message ?: "查询指静脉和人脸失败")
                    }
                })
        }
    }

    /**
     * 数据库查询未上传的数据并上传
     */
    fun upload() {
        mView?.onStartLoading("正在上传...")
        // Zeroed first, then set from the row counts once the queries return.
        uploadIndex = 0
        // Picks the rows waiting for upload: agents, veins and faces marked isAdd "true", plus
        // type-1 certification details whose iSAddAgentId is "false". Details whose iSAddAgentId
        // is "true" wait for their agent in addAgent.
        Single.zip(Single.create<List<Agent>> {
            it.onSuccess(LitePal.where("isAdd = ?", "true").find(Agent::class.java))
        }, Single.create<List<Vein>> {
            it.onSuccess(LitePal.where("isAdd = ?", "true").find(Vein::class.java))
        }, Single.create<List<Face>> {
            it.onSuccess(LitePal.where("isAdd = ?", "true").find(Face::class.java))
        }, Single.create<List<CertificationDetails>> {
            it.onSuccess(
                LitePal.where("iSAddAgentId = ? and certificationType = ?", "false", "1").find(
                    CertificationDetails::class.java
                )
            )
        }, Function4<List<Agent>, List<Vein>, List<Face>, List<CertificationDetails>, Any> { t1, t2, t3, t4 ->
            val jsonObject = JSONObject()
            jsonObject["Agent"] = t1
            jsonObject["Vein"] = t2
            jsonObject["Face"] = t3
            jsonObject["CertificationDetails"] = t4
            jsonObject
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: Any) {
                    val data = t as JSONObject
                    val agentList = data.getJSONArray("Agent").toJavaList(Agent::class.java)
                    val veinList = data.getJSONArray("Vein").toJavaList(Vein::class.java)
                    val faceList = data.getJSONArray("Face").toJavaList(Face::class.java)
                    val certificationDetailsList =
                        data.getJSONArray("CertificationDetails")
                            .toJavaList(CertificationDetails::class.java)
                    // Counts rows, not requests: a group of veins for one idCard is one request
                    // but lowers the counter by its size. Example: 1 agent, 3 veins for two ID
                    // cards, 2 faces and 0 details give 6.
                    uploadIndex =
                        agentList.size + veinList.size + faceList.size + certificationDetailsList.size
                    // Nothing is pending, so loading stops and the user is told, without any call
                    // to the server.
                    if (agentList.isEmpty() && veinList.isEmpty() && faceList.isEmpty() && certificationDetailsList.isEmpty()) {
                        mView?.onStopLoading()
                        ToastUitl.showShort("没有待上传数据")
                        return
                    }
                    // Requests start in this order: agents, veins, faces, then certification
                    // details. Their replies may arrive in any order.
                    for (agent in agentList) {
                        addAgent(agent)
                    }
                    // 按身份证号分组上传指静脉，列表按身份证号连续排列
                    val mVeinList: MutableList<Vein> = ArrayList()
                    var lastIdCard: String? = null
                    // Example: idCards A, A, B. The first A starts a group and the second A joins
                    // it. B sends a copy of [A, A], clears the buffer and starts [B], which is
                    // sent because B sits at the last index.
                    veinList.forEachIndexed { i, vein ->
                        if (vein.isAdd != "true" || vein.idCard == null) return@forEachIndexed
                        if (lastIdCard == vein.idCard) {
                            mVeinList.add(vein)
                            if (i == veinList.size - 1) {
                                addVein(mVeinList)
                            }
                        } else {
                            if (mVeinList.isNotEmpty()) {
                                // A copy is sent because the buffer is cleared and reused right
                                // after. The final group is passed as the buffer itself, which is
                                // not changed afterwards.
                                addVein(mVeinList.toList())
                                mVeinList.clear()
                            }
                            lastIdCard = vein.idCard
                            mVeinList.add(vein)
                            if (i == veinList.size - 1) {
                                addVein(mVeinList)
                            }
                        }
                    }
                    for (face in faceList) {
                        if (face.isAdd == "true") {
                            addFace(face)
                        }
                    }
                    // These are only the details that do not wait on an agent.
                    for (certificationDetails in certificationDetailsList) {
                        addCertificationDetails(certificationDetails)
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "获取本地机构信息异常")
                    }
                }
            })
    }


    /**
     * 添加代理人
     */
    private fun addAgent(agent: Agent) {
        // Sends the agent's ID fields plus a sex worked out from idCard, not from a stored value.
        val jsonObject = JSONObject()
        jsonObject["autPersonId"] = agent.autPersonId
        jsonObject["createBy"] = agent.createBy
        jsonObject["idCard"] = agent.idCard
        jsonObject["name"] = agent.name
        // An IdcardUtils gender of "1" is sent as "0", "2" as "1", and anything else as "2". The
        // vein and face uploads use the same mapping.
        when (IdcardUtils.getGenderByIdCard(agent.idCard)) {
            "1" -> {
                jsonObject["sex"] = "0"
            }
            "2" -> {
                jsonObject["sex"] = "1"
            }
            else -> {
                jsonObject["sex"] = "2"
            }
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toJSONString())
        myService.addAgent(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Lowered when subscribed, which happens inside subscribe() before the request
                    // runs. So uploadIndex reaches 0 once every request has started, and the first
                    // reply after that stops loading.
                    uploadIndex -= 1
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.apply {
                        if (t.getIntValue("code") == 0) {
                            // On success the local agent row is removed, so it is not picked up by
                            // the next upload.
                            LitePal.deleteAll(
                                Agent::class.java,
                                "autPersonId = ? and idCard = ?",
                                agent.autPersonId,
                                agent.idCard
                            )
                            // Details recorded against this agent's idCard are sent only after the
                            // agent was accepted. The counter is raised by their number, and each
                            // request then lowers it by one when subscribed, so the net change is
                            // 0.
                            val certificationDetailsList =
                                LitePal.where("iSAddAgentId = ? and agentId = ? and certificationType = ?", "true", agent.idCard, "1")
                                    .find(CertificationDetails::class.java)
                            if (certificationDetailsList.isNotEmpty()) {
                                uploadIndex += certificationDetailsList.size
                                for (certificationDetails in certificationDetailsList) {
                                    addCertificationDetails(certificationDetails)
                                }
                            }
                        } else {
                            onError(t.getString("msg") ?: "代理人添加错误")
                        }
                        // Checked after those follow-up requests have started.
                        if (uploadIndex == 0) {
                            onStopLoading()
                        }
                    }
                }

                // A transport error stops loading outright, whatever else is still out.
                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                    }
                }
            })
    }

    /**
     * 添加指静脉
     */
    private fun addVein(veinList: List<Vein>) {
        // Guards the group access below, where veinList[0] supplies the person data for the whole
        // group.
        if (veinList.isEmpty()) {
            ToastUitl.showShort("数据错误")
            return
        }
        val jsonObject = JSONObject()
        // Birthday is built from idCard parts joined with hyphens. createBy and deptId for the
        // person come from the logged-in user, not from the vein rows.
        jsonObject["birthday"] = IdcardUtils.getYearByIdCard(veinList[0].idCard).toShort().toString() + "-" +
                IdcardUtils.getMonthByIdCard(veinList[0].idCard) + "-" + IdcardUtils.getDateByIdCard(veinList[0].idCard)
        jsonObject["createBy"] = App.getName()
        jsonObject["deptId"] = App.getOfficeId().toLong()
        jsonObject["idCard"] = veinList[0].idCard
        jsonObject["name"] = veinList[0].name
        if (IdcardUtils.getGenderByIdCard(veinList[0].idCard) == "1") {
            jsonObject["sex"] = "0"
        } else if (IdcardUtils.getGenderByIdCard(veinList[0].idCard) == "2") {
            jsonObject["sex"] = "1"
        } else {
            jsonObject["sex"] = "2"
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toJSONString())
        // Two steps: the person record is sent first, and only if that returns code 0 are the vein
        // templates sent with updateVein.
        myService.upBioPerson(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(jsonObjectData: JSONObject) {
                    mView?.apply {
                        if (jsonObjectData.getIntValue("code") == 0) {
                            // One entry per vein row, each with the createBy and deptId stored on
                            // that row.
                            val jsonArray = JSONArray()
                            for (vein in veinList) {
                                val jsonObject1 = JSONObject()
                                jsonObject1["createBy"] = vein.createBy
                                jsonObject1["deptId"] = vein.deptId
                                jsonObject1["fingerNo"] = vein.fingerNo
                                jsonObject1["idCard"] = vein.idCard
                                jsonObject1["name"] = vein.name
                                when (IdcardUtils.getGenderByIdCard(vein.idCard)) {
                                    "1" -> {
                                        jsonObject1["sex"] = "0"
                                    }
                                    "2" -> {
                                        jsonObject1["sex"] = "1"
                                    }
                                    else -> {
                                        jsonObject1["sex"] = "2"
                                    }
                                }
                                jsonObject1["template"] = vein.template
                                jsonObject1["veinImg"] = vein.veinImg
                                jsonArray.add(jsonObject1)
                            }
                            val requestBody2 =
                                RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonArray.toJSONString())
                            myService.updateVein(requestBody2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : SingleObserver<JSONObject> {
                                    override fun onSubscribe(d: Disposable) {
                                        // Lowered by the group size, which matches the rows
                                        // counted in upload.
                                        uploadIndex -= veinList.size
                                    }

                                    override fun onSuccess(jsonObject: JSONObject) {
                                        mView?.let { view ->
                                            if (jsonObject.getIntValue("code") == 0) {
                                                // A blank Vein holding only isAdd "false" serves as
                                                // the update. It marks every local vein row with
                                                // this group's idCard as uploaded, and the rows are
                                                // kept, unlike agents.
                                                val vein = Vein()
                                                vein.isAdd = "false"
                                                vein.updateAll("idCard = ?", veinList[0].idCard)
                                            } else {
                                                view.onError(jsonObject.getString("msg") ?: "指静脉更新失败")
                                            }
                                            if (uploadIndex == 0) {
                                                view.onStopLoading()
                                            }
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        mView?.apply {
                                            onStopLoading()
                                            onError(e.message ?: "访问数据库失败")
                                        }
                                    }
                                })
                        } else {
                            // A rejected person record still lowers the counter by the group size,
                            // because the vein request never starts.
                            uploadIndex -= veinList.size
                            onError(jsonObjectData.getString("msg") ?: "人员更新失败")
                        }
                        // On the success path the nested subscribe has already lowered the
                        // counter, so this check sees the new value.
                        if (uploadIndex == 0) {
                            onStopLoading()
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "访问数据库失败")
                    }
                }
            })
    }

    /**
     * 添加人脸
     */
    private fun addFace(face: Face) {
        // Follows the same two steps as addVein for a single face: the person record first, then
        // the face image through faceAdd.
        val jsonObject = JSONObject()
        jsonObject["birthday"] = IdcardUtils.getYearByIdCard(face.idCard).toShort().toString() + "-" +
                IdcardUtils.getMonthByIdCard(face.idCard) + "-" + IdcardUtils.getDateByIdCard(face.idCard)
        jsonObject["createBy"] = App.getName()
        jsonObject["deptId"] = App.getOfficeId().toLong()
        jsonObject["idCard"] = face.idCard
        jsonObject["name"] = face.name
        if (IdcardUtils.getGenderByIdCard(face.idCard) == "1") {
            jsonObject["sex"] = "0"
        } else if (IdcardUtils.getGenderByIdCard(face.idCard) == "2") {
            jsonObject["sex"] = "1"
        } else {
            jsonObject["sex"] = "2"
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toJSONString())
        myService.upBioPerson(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(jsonObjectData: JSONObject) {
                    mView?.apply {
                        if (jsonObjectData.getIntValue("code") == 0) {
                            val faceJson = JSONObject()
                            faceJson["createBy"] = face.createBy
                            faceJson["deptId"] = face.deptId
                            faceJson["faceImg"] = face.faceImg
                            faceJson["idCard"] = face.idCard
                            faceJson["name"] = face.name
                            // SeetaIdcardUtils is an import alias of the same IdcardUtils class,
                            // so this mapping matches the other uploads.
                            when (SeetaIdcardUtils.getGenderByIdCard(face.idCard)) {
                                "1" -> {
                                    faceJson["sex"] = "0"
                                }
                                "2" -> {
                                    faceJson["sex"] = "1"
                                }
                                else -> {
                                    faceJson["sex"] = "2"
                                }
                            }
                            // The template is sent empty, and only the stored image goes up.
                            faceJson["template"] = ""
                            val requestBody2 = RequestBody.create(
                                MediaType.parse("application/json; charset=UTF-8"),
                                faceJson.toJSONString()
                            )
                            myService.faceAdd(requestBody2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : SingleObserver<JSONObject> {
                                    override fun onSubscribe(d: Disposable) {
                                        uploadIndex -= 1
                                    }

                                    override fun onSuccess(jsonObject: JSONObject) {
                                        mView?.let { view ->
                                            if (jsonObject.getIntValue("code") == 0) {
                                                val faceFlag = Face()
                                                faceFlag.isAdd = "false"
                                                // Marks every local face row with this idCard as
                                                // uploaded, not just this one.
                                                faceFlag.updateAll("idCard = ?", face.idCard)
                                            } else {
                                                view.onError(jsonObject.getString("msg") ?: "代理人添加错误")
                                            }
                                            if (uploadIndex == 0) {
                                                view.onStopLoading()
                                            }
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        mView?.apply {
                                            onStopLoading()
                                            onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                        }
                                    }
                                })
                        } else {
                            // Counts the face as done when the person record is rejected, since
                            // faceAdd never starts.
                            uploadIndex -= 1
                            onError(jsonObjectData.getString("msg") ?: "人员更新失败")
                        }
                        if (uploadIndex == 0) {
                            onStopLoading()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "访问数据库失败")
                    }
                }
            })
    }

    /**
     * 新增认证详情
     *
     * @param mCertificationDetails 认证详情
     */
    private fun addCertificationDetails(mCertificationDetails: CertificationDetails) {
        // The optional fields agentId, imgPath, remarks and visitNo are added only when they are
        // non-null.
        val jsonObject = JSONObject()
        if (mCertificationDetails.agentId != null) {
            jsonObject["agentId"] = mCertificationDetails.agentId
        }
        jsonObject["autPersonId"] = mCertificationDetails.autPersonId
        jsonObject["bioType"] = mCertificationDetails.bioType
        jsonObject["deptId"] = mCertificationDetails.deptId
        jsonObject["idCard"] = mCertificationDetails.idCard
        // identifyTime is the moment of upload, formatted with TimeUtil.dateFormatYMDHMS, not a
        // time kept on the record.
        jsonObject["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        if (mCertificationDetails.imgPath != null) {
            jsonObject["imgPath"] = mCertificationDetails.imgPath
        }
        jsonObject["name"] = mCertificationDetails.name
        if (mCertificationDetails.remarks != null) {
            jsonObject["remarks"] = mCertificationDetails.remarks
        }
        jsonObject["result"] = mCertificationDetails.result
        jsonObject["taskId"] = mCertificationDetails.taskId
        jsonObject["userId"] = mCertificationDetails.userId
        if (mCertificationDetails.visitNo != null) {
            jsonObject["visitNo"] = mCertificationDetails.visitNo
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toJSONString())
        myService.certificationDetailsAdd(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // One row per request, lowered when subscribed, like addAgent.
                    uploadIndex -= 1
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    mView?.apply {
                        val code = jsonObject.getIntValue("code")
                        if (code == 0) {
                            // Deletes every type-1 detail with this idCard. Other rows for the
                            // same person go too, including ones whose own request is still
                            // running.
                            LitePal.deleteAll(
                                CertificationDetails::class.java,
                                "idCard = ? and certificationType = ?",
                                mCertificationDetails.idCard, "1"
                            )
                        } else {
                            val errorMsg = jsonObject.getString("msg") ?: "代理人添加错误"
                            onError(errorMsg)
                        }
                        if (uploadIndex == 0) {
                            onStopLoading()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        // An error without a message shows an empty string.
                        onError(e.message ?: "")
                    }
                }
            })
    }
}
