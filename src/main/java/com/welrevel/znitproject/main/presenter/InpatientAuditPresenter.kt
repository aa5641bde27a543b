/*
 * Syncs inpatient audit data between a remote service and the local LitePal database, and uploads
 * stored certification records. With a network, getInpatientAuditTask replaces the stored task
 * list and calls getInPatientByTask for each task. That method replaces the task's inpatients and
 * calls getVeinAndFace for each one that has an idCard, which refreshes the stored vein and face
 * rows. Without a network, the stored task list is read and passed to the view instead. The shared
 * field index counts outstanding sync work across these nested requests so loading stops when it
 * returns to 0, and uploadIndex does the same for upload and addCertificationDetails.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.HospitalizationChecklist
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.InpatientAuditView
import com.welrevel.znitproject.utils.Util
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import org.litepal.extension.findAll
import org.litepal.extension.saveAll

/**
 * Presenter bound to an InpatientAuditView; the constructor argument goes to the base class, and
 * the code reaches the view through the nullable mView.
 */
class InpatientAuditPresenter(mVIew: InpatientAuditView) : MvpBasePresenter<InpatientAuditView>(mVIew) {

    /**
     * Built on first use from the RetrofitUtils singleton, and the lazy delegate keeps that one
     * value for every later request in this presenter.
     */
    private val myService: Service by lazy {

        RetrofitUtils.getInstance().service
    }

    /**
     * Pending sync work shared by the three sync methods. Example: 2 tasks add 2. A task with 3
     * inpatients then adds 3 - 1 = 2, giving 4. Each inpatient then subtracts 1, either through a
     * getVeinAndFace subscription or directly when it has no idCard.
     */
    private var index = 0

    /**
     * Number of upload requests not yet subscribed. It is set to the record count in upload and
     * lowered in each addCertificationDetails onSubscribe.
     */
    private var uploadIndex = 0


    /**
     * 获取住院稽查任务
     */
    fun getInpatientAuditTask(hosId: String) {
        // Reset before this sync adds its task count, so counts left from an earlier sync are
        // discarded.
        index = 0
        mView?.onStartLoading("开始同步...")
        // Offline path: every stored HospitalizationChecklist is read on the io thread and shown
        // without contacting the server.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            Single.create<List<HospitalizationChecklist>> {
                // An exception thrown by findAll inside create is delivered to onError below.
                it.onSuccess(LitePal.findAll(HospitalizationChecklist::class.java))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<HospitalizationChecklist>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: List<HospitalizationChecklist>) {
                        mView?.run {
                            onStopLoading()
                            getHospitalizationAuditFormList(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            onError(e.message ?: "获取本地住院信息异常")
                        }
                    }
                })
        } else {
            // Online path: code 0 in the response means success, and any other code is reported as
            // a server error.
            myService.getInpatientAuditTask(hosId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(t: JSONObject) {
                        mView?.apply {
                            // The stored tasks and inspectors are cleared before new rows are
                            // saved, so the tables hold only this response's data.
                            if (t.getIntValue("code") == 0) {
                                val tasks = LitePal.findAll<HospitalizationChecklist>()
                                val inspectors = LitePal.findAll<InpatientInspectors>()
                                // The condition "taskId not null" removes every row that carries a
                                // task id, not just rows for hosId.
                                if (tasks.isNotEmpty())
                                    LitePal.deleteAll(
                                        HospitalizationChecklist::class.java,
                                        "taskId not null"
                                    )
                                if (inspectors.isNotEmpty())
                                    LitePal.deleteAll(
                                        InpatientInspectors::class.java,
                                        "taskId not null"
                                    )
                                val checklists = ArrayList<HospitalizationChecklist>()
                                // An empty array stops loading here and still sends an empty list
                                // to the view below. An absent array stops loading and leaves the
                                // view's list unchanged.
                                if (t.getJSONArray("data").isNullOrEmpty()) {
                                    onStopLoading()
                                }
                                t.getJSONArray("data")?.let {
                                    // Adds one unit per task. Each getInPatientByTask call later
                                    // adjusts the count by its own inpatient count.
                                    index += it.size

                                    // Inside this loop the name index refers to the array
                                    // position, which shadows the field; the field is only changed
                                    // on the line above.
                                    repeat(it.size) { index ->
                                        val temp = it.getJSONObject(index)
                                        checklists.add(
                                            HospitalizationChecklist().apply {
                                                // getIntValue yields 0 for a missing key, so absent
                                                // numeric fields are stored as "0" rather than null.
                                                completeNum = temp.getIntValue("completeNum").toString()
                                                deptId = temp.getIntValue("deptId").toString()
                                                endTime = temp.getString("endTime")
                                                this.hosId = temp.getIntValue("hosId").toString()
                                                startTime = temp.getString("startTime")
                                                status = temp.getString("status")
                                                tTotal = temp.getIntValue("tTotal").toString()
                                                taskId = temp.getIntValue("taskId").toString()
                                                taskNum = temp.getString("taskNum")
                                                type = temp.getString("type")
                                            })
                                        // One inpatient request is started per task as it is read,
                                        // so these requests run concurrently and can finish in any
                                        // order.
                                        getInPatientByTask(temp.getIntValue("taskId").toString())
                                    }
                                    // The tasks are saved and shown right away, before the
                                    // inpatient requests started above have returned.
                                    checklists.saveAll()
                                    mView?.getHospitalizationAuditFormList(checklists)
                                }

                            } else {
                                // Shows the server's msg, or a fixed message when msg is absent.
                                onStopLoading()
                                onError(t.getString("msg") ?: "查询住院稽查列表失败")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            onError(e.message ?: "查询住院稽查列表失败")
                        }
                    }

                })
        }

    }

    /**
     * Replaces the stored inspectors for one task with the server's list, then starts a vein and
     * face refresh for each inspector with an idCard.
     */
    fun getInPatientByTask(taskId: String) {
        myService.getInPatientByTask(taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: JSONObject) {
                    mView?.apply {
                        if (t.getIntValue("code") == 0) {
                            val inspectors = LitePal.findAll<InpatientInspectors>()
                            // Unlike the task-level delete, this removes only the rows whose
                            // taskId equals the argument.
                            if (inspectors.isNotEmpty())
                                LitePal.deleteAll(
                                    InpatientInspectors::class.java,
                                    "taskId = ?",
                                    taskId
                                )
                            val checklists = ArrayList<InpatientInspectors>()
                            t.getJSONArray("data")?.let {
                                // Adds size - 1 because the task already holds one unit, which its
                                // first inpatient takes over. Example: 3 inpatients raise index by
                                // 2, and an empty array lowers it by 1.
                                index += it.size - 1

                                repeat(it.size) { i ->
                                    val temp = it.getJSONObject(i)
                                    checklists.add(InpatientInspectors().apply {
                                        address = temp.getString("address")
                                        // bedNo and roomNo fall back to "--" when the server omits
                                        // them; the other string fields stay null.
                                        bedNo = temp.getString("bedNo") ?: "--"
                                        deptId = temp.getIntValue("deptId").toString()
                                        disease = temp.getString("disease")
                                        faceStatus = temp.getString("faceStatus")
                                        fingerPrintStatus = temp.getString("fingerPrintStatus")
                                        hosDeptId = temp.getIntValue("hosDeptId").toString()
                                        hosDeptName = temp.getString("hosDeptName")
                                        hosName = temp.getString("hosName")
                                        idCard = temp.getString("idCard")
                                        imgPath = temp.getString("imgPath")
                                        inTime = temp.getString("inTime")
                                        inpatientId = temp.getIntValue("inpatientId").toString()
                                        name = temp.getString("name")
                                        outTime = temp.getString("outTime")
                                        parentId = temp.getIntValue("parentId").toString()
                                        remark = temp.getString("remark")
                                        roomNo = temp.getString("roomNo") ?: "--"
                                        sex = temp.getString("sex")
                                        status = temp.getString("status")
                                        veinStatus = temp.getString("veinStatus")
                                        visitNo = temp.getString("visitNo")
                                        // taskId comes from the parameter rather than the
                                        // response, so the saved rows match the delete condition
                                        // above.
                                        this.taskId = taskId
                                        this.auditStatus = temp.getString("auditStatus")
                                    })
                                    // An inpatient with an idCard is counted down when
                                    // getVeinAndFace subscribes. One without an idCard is counted
                                    // down here, and if that brings index to 0, loading stops.
                                    if (temp.getString("idCard") != null) getVeinAndFace(temp.getString("idCard"))
                                    else if (--index == 0) onStopLoading()
                                }
                                // Written after the loop, so the getVeinAndFace requests for these
                                // inpatients are already under way.
                                checklists.saveAll()
                            }


                        } else {
                            // Releases this task's unit of pending work before reporting the
                            // error.
                            index--
                            onStopLoading()
                            onError(t.getString("msg") ?: "查询住院稽查列表失败")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.run {
                        // Loading stops at once, whatever other sync requests are still
                        // outstanding.
                        onStopLoading()
                        onError(e.message ?: "查询住院稽查列表失败")
                    }
                }

            })
    }

    /**
     * Fetches vein and face data for one idCard in parallel. For each type that returns rows, the
     * stored rows for that idCard are replaced.
     */
    fun getVeinAndFace(idCard: String) {
        // zip waits for both replies and merges them into one object. If either request fails, the
        // combined request fails too and onError below runs.
        Single.zip(
            myService.getVein(idCard),
            myService.getFace(idCard), BiFunction<JSONObject, JSONObject, Any> { t1, t2 ->
                JSONObject().also {
                    it["Vein"] = t1
                    it["Face"] = t2
                    // A combined code of 0 counts as success. For example, codes 0 and 0 give 0,
                    // while 0 and 500 give 500 and take the error branch.
                    it["code"] = t1.getIntValue("code") + t2.getIntValue("code")
                }
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {
                    // This inpatient is counted as done when it subscribes, before any reply
                    // arrives.
                    index--
                }

                override fun onSuccess(t: Any) {
                    // Loading stops on any reply that finds index at 0, before this reply's data
                    // is stored.
                    if (index == 0) mView?.onStopLoading()
                    val data = t as JSONObject
                    if (data.getIntValue("code") == 0) {
                        // A missing data array becomes an empty list, so that type's stored rows
                        // are left as they are.
                        val veins =
                            data.getJSONObject("Vein").getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                        val faces =
                            data.getJSONObject("Face").getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                        if (veins.isNotEmpty()) {
                            // Old rows for this idCard are deleted only when new ones arrived, so
                            // an empty reply keeps the existing data.
                            LitePal.deleteAll(Vein::class.java, "idCard = ?", idCard)
                            veins.saveAll()
                        }
                        if (faces.isNotEmpty()) {
                            LitePal.deleteAll(Face::class.java, "idCard = ?", idCard)
                            faces.saveAll()
                        }
                    } else {
                        mView?.run {
                            onStopLoading()
                            // Only one message is shown: a Vein error is reported and returns
                            // before the Face code is checked.
                            if (data.getJSONObject("Vein").getIntValue("code") != 0) {
                                onError(data.getJSONObject("Vein").getString("msg"))
                                return
                            }
                            if (data.getJSONObject("Face").getIntValue("code") != 0) {
                                onError(data.getJSONObject("Face").getString("msg"))
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Reached when either zipped request fails. An absent message is passed as an
                    // empty string.
                    mView?.run { onStopLoading() }
                    mView?.run { onError(e.message ?: "") }
                }
            })
    }

    /**
     * 上传本地待上传的认证记录
     */
    fun upload() {
        // Sends every stored CertificationDetails whose iSAddAgentId is "false" and
        // certificationType is "2", one request per record.
        mView?.onStartLoading("正在上传...")
        uploadIndex = 0
        Single.create<List<CertificationDetails>> {
            it.onSuccess(
                LitePal.where("iSAddAgentId = ? and certificationType = ?", "false", "2")
                    .find(CertificationDetails::class.java)
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<CertificationDetails>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: List<CertificationDetails>) {
                    mView?.run {
                        onStopLoading()
                        // Set before any request starts. Each addCertificationDetails subscription
                        // lowers it by one.
                        uploadIndex = t.size
                        // With no records the user gets a toast, and the forEach below sends
                        // nothing.
                        if (t.isEmpty()) {
                            mView?.onStopLoading()
                            ToastUitl.showShort("没有待上传数据")
                        }
                        t.forEach {
                            addCertificationDetails(it)
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    mView?.run {
                        onStopLoading()
                        onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                    }
                }
            })
    }

    /**
     * Builds a JSON body from one record and posts it. agentId, imgPath, remarks and visitNo are
     * added only when non-null. identifyTime is the time of upload, not a stored value.
     */
    private fun addCertificationDetails(certificationDetails: CertificationDetails) {
        val jsonObject = JSONObject()
        certificationDetails.agentId?.let {
            jsonObject["agentId"] = certificationDetails.agentId
        }
        jsonObject["autPersonId"] = certificationDetails.autPersonId
        jsonObject["bioType"] = certificationDetails.bioType
        jsonObject["deptId"] = certificationDetails.deptId
        jsonObject["idCard"] = certificationDetails.idCard
        jsonObject["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        certificationDetails.imgPath?.let {
            jsonObject["imgPath"] = certificationDetails.imgPath
        }
        jsonObject["name"] = certificationDetails.name
        certificationDetails.remarks?.let {
            jsonObject["remarks"] = certificationDetails.remarks
        }
        jsonObject["result"] = certificationDetails.result
        jsonObject["taskId"] = certificationDetails.taskId
        jsonObject["userId"] = certificationDetails.userId
        certificationDetails.visitNo?.let {
            jsonObject["visitNo"] = certificationDetails.visitNo
        }


        // Sent as UTF-8 JSON text built from the object above.
        val requestBody: RequestBody =
            RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                jsonObject.toJSONString()
            )
        myService.certificationDetailsHospitalizationAdd(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // upload subscribes every record in one loop, so this count reaches 0 before
                    // the first reply is handled.
                    uploadIndex--
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    mView?.apply {
                        if (jsonObject.getIntValue("code") == 0) {
                            // This removes only the record just sent.
                            certificationDetails.delete()
                        } else {
                            // A rejected record is not deleted, so a later upload sends it again.
                            onError(jsonObject.getString("msg") ?: "代理人添加错误")
                        }
                        if (uploadIndex == 0) onStopLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    // After a transport failure the record stays stored and is sent again by a
                    // later upload.
                    mView?.run {
                        onStopLoading()
                        onError(e.message ?: "")
                    }
                }
            })
    }


}
