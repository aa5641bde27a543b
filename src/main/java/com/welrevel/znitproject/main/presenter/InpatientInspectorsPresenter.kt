/*
 * Loads the inpatient inspection records for a task, the vein and face records for each ID card,
 * and uploads certification results, passing results and errors to the attached view. Each fetch
 * checks the network first: when it is unavailable the presenter reads the rows LitePal cached
 * earlier, and otherwise it calls the Retrofit service and, for the list and the per-card vein and
 * face data, replaces the cached rows with what the server returned. Work runs on the io scheduler
 * and results reach the view on the main thread, framed by onStartLoading and onStopLoading.
 * Loading the task list starts one combined vein and face fetch per record that has an ID card,
 * and the shared counter index tracks how many of those are still pending.
 */
package com.welrevel.znitproject.main.presenter

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.InpatientInspectorsView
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
 * Holds the view passed in through the base presenter and reads it back with getMView(), which may
 * give null, so most callbacks use ?. and simply skip the view when it is gone.
 */
class InpatientInspectorsPresenter(mVIew: InpatientInspectorsView) :
    MvpBasePresenter<InpatientInspectorsView>(mVIew) {

    /**
     * Created on first use, so the Retrofit service is not looked up until a request actually
     * needs it.
     */
    private val myService by lazy {
        RetrofitUtils.getInstance().service
    }

    // Counts outstanding vein/face fetches; loading stops when it reaches zero
    private var index = 0

    fun getInPatientByTask(
        taskId: String,
    ) {
        getMView()?.onStartLoading("开始查询...")

        // The counter is reset to zero on every new list query, so counts from an earlier query do
        // not carry over into this one.
        index = 0
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            // The LitePal query runs inside Single.create so that, with subscribeOn(io), the
            // database read happens off the main thread.
            Single.create<List<InpatientInspectors>> {
                // The offline path returns the cached rows that were saved for this taskId.
                it.onSuccess(LitePal.where("taskId = ?", taskId).find(InpatientInspectors::class.java))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<InpatientInspectors>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(t: List<InpatientInspectors>) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.getInPatientByTask(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "获取本地住院稽查信息异常")
                        }
                    }
                })
        } else {
            myService.getInPatientByTask(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(jsonObject: JSONObject) {
                        getMView()?.let { view ->
                            if (jsonObject.getIntValue("code") == 0) {
                                // The guard checks whether the table holds any rows at all, for
                                // any task, before running the filtered delete.
                                if (LitePal.findAll<InpatientInspectors>().isNotEmpty()) {
                                    // This clears the cached rows for this taskId only, so rows
                                    // for other tasks stay cached. It runs before saveAll below,
                                    // so new rows are never deleted.
                                    LitePal.deleteAll(InpatientInspectors::class.java, "taskId = ?", taskId)
                                }

                                val mInpatientInspectors = arrayListOf<InpatientInspectors>()
                                // When the response has no data array, getJSONArray gives null and
                                // the block below is skipped, so nothing is saved or shown and
                                // only onStopLoading runs.
                                val jsonArray = jsonObject.getJSONArray("data")
                                jsonArray?.let { array ->
                                    index += (0 until array.size).count { array.getJSONObject(it).getString("idCard") != null }

                                    for (i in 0 until array.size) {
                                        val item = array.getJSONObject(i)
                                        // The first let fills a new record and ends with the list
                                        // add, so it yields that call's Boolean, and the block
                                        // below receives that Boolean rather than the record.
                                        InpatientInspectors().let {
                                            it.address = item.getString("address")
                                            // A missing bedNo, and likewise a missing roomNo
                                            // below, is stored as "--" so the record always has
                                            // some text to display.
                                            it.bedNo = item.getString("bedNo") ?: "--"
                                            // getIntValue gives 0 when the key is missing, so an
                                            // absent deptId becomes the string "0"; the other ids
                                            // below are converted the same way.
                                            it.deptId = item.getIntValue("deptId").toString()
                                            it.disease = item.getString("disease")
                                            it.faceStatus = item.getString("faceStatus")
                                            it.fingerPrintStatus = item.getString("fingerPrintStatus")
                                            it.hosDeptId = item.getIntValue("hosDeptId").toString()
                                            it.hosDeptName = item.getString("hosDeptName")
                                            it.hosName = item.getString("hosName")
                                            it.idCard = item.getString("idCard")
                                            it.imgPath = item.getString("imgPath")
                                            it.inTime = item.getString("inTime")
                                            it.inpatientId =
                                                item.getIntValue("inpatientId").toString()
                                            it.name = item.getString("name")
                                            it.outTime = item.getString("outTime")
                                            it.parentId = item.getIntValue("parentId").toString()
                                            it.remark = item.getString("remark")
                                            it.roomNo = item.getString("roomNo") ?: "--"
                                            it.sex = item.getString("sex")
                                            it.status = item.getString("status")
                                            it.veinStatus = item.getString("veinStatus")
                                            it.visitNo = item.getString("visitNo")
                                            it.auditStatus = item.getString("auditStatus")
                                            // Tags each row with the queried taskId, so the
                                            // offline query and the delete above can find this
                                            // task's rows again.
                                            it.taskId = taskId
                                            mInpatientInspectors.add(it)
                                        }?.let {
                                            // Only records with an ID card start a vein and face
                                            // fetch, which keeps the number of calls equal to the
                                            // amount added to index.
                                            item.getString("idCard")?.let { idCard ->
                                                getVeinAndFace(idCard)
                                            }
                                            it
                                        }
                                    }

                                    // The rows are saved before the view gets the list, so an
                                    // offline query for the same taskId later returns these rows.
                                    mInpatientInspectors.saveAll()

                                    getMView()?.getInPatientByTask(mInpatientInspectors)
                                }
                            } else {
                                view.onError(jsonObject.getString("msg") ?: "查询住院稽查列表失败")
                            }

                            // Runs after both the success branch and the error branch, so loading
                            // stops here even when vein and face fetches are still running.
                            view.onStopLoading()
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "查询住院稽查列表失败")
                        }
                    }
                })
        }
    }

    /**
     * Fetches the vein and face records for one ID card together and, when online, refreshes the
     * cached copies; getInPatientByTask calls it once per record.
     */
    fun getVeinAndFace(idCard: String) {
        // Offline, both cached lists are read by idCard and packed into one JSONObject under the
        // keys Vein and Face.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.zip(
                Single.create<List<Vein>> {
                    it.onSuccess(
                        LitePal.where("idCard = ?", idCard).find(Vein::class.java)
                    )
                },
                Single.create<List<Face>> {
                    it.onSuccess(
                        LitePal.where("idCard = ?", idCard).find(Face::class.java)
                    )
                },
                BiFunction<List<Vein>, List<Face>, Any>
                { t1: List<Vein>, t2: List<Face> ->
                    val resultJson = JSONObject()
                    resultJson["Vein"] = t1
                    resultJson["Face"] = t2
                    resultJson
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: Any) {

                    }

                    override fun onError(e: Throwable) {
                        getMView()?.onStopLoading()
                        getMView()?.onError(
                            e.message ?: e.toString()
                        )
                    }
                })
        } else {
            // zip waits for both requests to finish before calling the combiner; if either request
            // fails, onError runs once instead.
            Single.zip(
                myService.getVein(idCard),
                myService.getFace(idCard),
                BiFunction<JSONObject, JSONObject, Any>
                { t1: JSONObject, t2: JSONObject ->
                    JSONObject().apply {
                        set("Vein", t1)
                        set("Face", t2)
                        set("code", t1.getIntValue("code") + t2.getIntValue("code"))
                    }
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(t: Any) {
                        // The count drops on every successful response, whatever its code, so a
                        // card whose lookup returned an error still counts as finished.
                        index -= 1
                        // Only the last outstanding response stops the loading indicator; with
                        // index at 2, the first response leaves 1 and the second reaches 0 and
                        // stops it.
                        if (index == 0) {
                            getMView()?.onStopLoading()
                        }

                        // The cast holds because the online combiner above always builds a
                        // JSONObject.
                        t as JSONObject
                        if (t.getIntValue("code") == 0) {
                            // A missing data array gives an empty list instead of null, so the
                            // checks below only need isNotEmpty.
                            val mVeins =
                                t.getJSONObject("Vein").getJSONArray("data")
                                    ?.toJavaList(Vein::class.java) ?: mutableListOf()
                            val mFaces =
                                t.getJSONObject("Face").getJSONArray("data")
                                    ?.toJavaList(Face::class.java) ?: mutableListOf()

                            // Cached rows for the card are replaced only when the server sent at
                            // least one record, so an empty response keeps the older cached veins;
                            // faces follow the same rule below.
                            if (mVeins.isNotEmpty()) {
                                LitePal.deleteAll(
                                    Vein::class.java,
                                    "idCard = ?",
                                    idCard
                                )
                                mVeins.saveAll()
                            }

                            if (mFaces.isNotEmpty()) {
                                LitePal.deleteAll(
                                    Face::class.java,
                                    "idCard = ?",
                                    idCard
                                )
                                mFaces.saveAll()
                            }
                        } else {
                            // Loading stops here on any failed pair, even if other cards are still
                            // pending.
                            getMView()?.onStopLoading()
                            // The vein error is reported first; the face message is shown only
                            // when the vein request itself returned code 0.
                            if (t.getJSONObject("Vein").getIntValue("code") == 0) {
                                if (t.getJSONObject("Face").getIntValue("code") == 0) {
                                } else {
                                    getMView()?.onError(
                                        t.getJSONObject("Face").getString("msg")
                                    )
                                }
                            } else {
                                getMView()?.onError(
                                    t.getJSONObject("Vein").getString("msg")
                                )
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.onStopLoading()
                        getMView()?.onError(
                            e.message ?: e.toString()
                        )
                    }
                })
        }
    }

    /**
     * Looks up the vein records for one inpatient and hands them, together with the record, to the
     * view's getVeinTemplates.
     */
    fun getVein(item: InpatientInspectors) {
        // Uses !!, so calling this without an attached view throws before any work starts.
        getMView()!!.onStartLoading("正在查询信息")

        // Offline, the cached Vein rows are matched by the record's idCard and returned unchanged.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.create<List<Vein>> {
                it.onSuccess(
                    LitePal.where("idCard = ?", item.idCard).find(Vein::class.java)
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Vein>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(veins: List<Vein>) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.getVeinTemplates(veins, item)
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }
                })
        } else {
            // A null idCard is sent to the service as an empty string, so the request is still
            // made.
            val idCard = item.idCard ?: ""
            myService.getVein(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(jsonObject: JSONObject) {
                        getMView()?.let { iVew ->
                            iVew.onStopLoading()
                            if (jsonObject.getIntValue("code") == 0) {
                                // A missing data array becomes an empty list, so the view still
                                // receives a list together with the item.
                                val mVeins =
                                    jsonObject.getJSONArray("data")?.toJavaList(Vein::class.java) ?: listOf()

                                iVew.getVeinTemplates(mVeins, item)
                            } else {
                                iVew.onError(jsonObject.getString("msg") ?: "指静脉信息查询失败")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "指静脉信息查询失败")
                        }
                    }
                })
        }
    }

    /**
     * Looks up the face records for one inpatient and hands them, together with the record, to the
     * view's getFaceImg, following the same offline and online paths as getVein.
     */
    fun getFace(item: InpatientInspectors) {
        // As in getVein, !! requires an attached view when the call starts.
        getMView()!!.onStartLoading("正在查询信息")

        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.create<List<Face>> {
                it.onSuccess(
                    LitePal.where("idCard = ?", item.idCard).find(Face::class.java)
                )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Face>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(faces: List<Face>) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.getFaceImg(faces, item)
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }
                })
        } else {
            // A null idCard is sent to the service as an empty string, so the request is still
            // made.
            val idCard = item.idCard ?: ""
            myService.getFace(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    @SuppressLint("CheckResult")
                    override fun onSuccess(jsonObject: JSONObject) {
                        getMView()?.let { iVew ->
                            iVew.onStopLoading()
                            if (jsonObject.getIntValue("code") == 0) {
                                // A missing data array becomes an empty list, so the view still
                                // receives a list together with the item.
                                val mFaces =
                                    jsonObject.getJSONArray("data")?.toJavaList(Face::class.java) ?: listOf()

                                iVew.getFaceImg(mFaces, item)
                            } else {
                                iVew.onError(jsonObject.getString("msg") ?: "指静脉信息查询失败")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        getMView()?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }
                })
        }
    }

    /**
     * Uploads one certification result as JSON when the network is available and, once the server
     * accepts it, removes the matching local rows.
     */
    @SuppressLint("CheckResult")
    fun addCertificationDetails(mCertificationDetails: CertificationDetails) {
        // When the network is unavailable the whole expression is null, so the ?. chain below
        // subscribes to nothing and no request or view call happens.
        if (!Util.isNetworkUnavailable(App.getAppContext())) {
            JSONObject().apply {
                // Nullable fields such as agentId, imgPath, remarks and visitNo are added only
                // when they are set, so absent values are left out of the JSON rather than sent as
                // null.
                mCertificationDetails.agentId?.let { set("agentId", it) }
                set("autPersonId", mCertificationDetails.autPersonId)
                set("bioType", mCertificationDetails.bioType)
                set("deptId", mCertificationDetails.deptId)
                set("idCard", mCertificationDetails.idCard)
                set("identifyTime", TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS))
                mCertificationDetails.imgPath?.let { set("imgPath", it) }
                set("name", mCertificationDetails.name)
                mCertificationDetails.remarks?.let { set("remarks", it) }
                set("result", mCertificationDetails.result)
                set("taskId", mCertificationDetails.taskId)
                set("userId", mCertificationDetails.userId)
                mCertificationDetails.visitNo?.let { set("visitNo", it) }
            }.let {
                // The body is the JSON string with a UTF-8 JSON media type.
                val body: RequestBody =
                    RequestBody.create(
                        MediaType.parse("application/json; charset=UTF-8"),
                        it.toJSONString()
                    )

                myService.certificationDetailsHospitalizationAdd(body)
            }
        } else {
            null
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(jsonObject: JSONObject) {
                    getMView()?.let {
                        if (jsonObject.getIntValue("code") == 0) {
                            // After a code 0 response, every local CertificationDetails row with
                            // this idCard and certificationType "2" is deleted, not only the row
                            // just uploaded.
                            LitePal.deleteAll(
                                CertificationDetails::class.java,
                                "idCard = ? and certificationType = ?",
                                mCertificationDetails.idCard,
                                "2"
                            )
                        } else {
                            it.onError(jsonObject.getString("msg") ?: "认证同步错误")
                        }

                        // onStopLoading runs on both outcomes, even though this method never calls
                        // onStartLoading itself.
                        it.onStopLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    getMView()?.let {
                        it.onStopLoading()
                        // An exception without a message is reported as an empty string.
                        it.onError(e.message ?: "")
                    }
                }
            })
    }
}
