/*
 * Loads the list of people awaiting injury assessment for a task, plus their finger-vein and face
 * records, and hands the results to an InspectorsListView. Data comes from the server, or from the
 * local LitePal database when the network is unavailable. Both list-loading methods pass the
 * server JSON to personnelData. That method replaces the cached Inspectors rows, upserts Agent
 * rows by idCard, starts one vein-and-face fetch per person and per agent, and then delivers the
 * list. Those fetches refresh the Vein and Face rows, so later offline reads by idCard see the
 * last online data. Every request runs on the io scheduler and reports back on the main thread
 * through mView.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.Agent
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.InspectorsListView
import com.welrevel.znitproject.utils.Util
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import org.litepal.extension.saveAll
import retrofit2.HttpException

/**
 * The view reaches the base presenter as mView and may be null. Calls to it are skipped when it is
 * null, except in getVein and getFace, which force it with !!. index is shared by the list loads
 * and the vein/face fetches they start, so a new list load resets the count even for fetches still
 * in flight.
 */
class InspectorsListPresenter(mVIew: InspectorsListView) : MvpBasePresenter<InspectorsListView>(mVIew) {
    /**
     * Built on first use, so a session that only takes the offline branches never creates the
     * Retrofit service.
     */
    private val myService: Service by lazy {
        RetrofitUtils.getInstance().service
    }

    /**
     * Counter for vein-and-face fetches. It is reset to 0 when a list load starts, raised by
     * personnelData by the record count minus one, and lowered on each successful online fetch in
     * getVeinAndFace. onStopLoading is called there only when it equals exactly 0.
     */
    private var index = 0
    /**
     * 查询待鉴定的工伤人员列表
     * @param operatorId 人员id
     * @param taskId 任务id
     */
    fun getHandlingArtificialInjuries(operatorId: String, taskId: String) {
        // Reset before either branch, so the offline path, which starts no vein/face fetches, also
        // leaves the counter at zero.
        index = 0
        // Offline: serve the Inspectors rows that an earlier personnelData call saved for this
        // task. When nothing was cached, an empty list is delivered as-is.
        if (Util.isNetworkUnavailable(App.getAppContext()) ) {
            Single.create<List<Inspectors>> {
                val list: List<Inspectors> = LitePal.where("taskId = ?", taskId).find(Inspectors::class.java)
                it.onSuccess(list)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Inspectors>> {
                    override fun onSuccess(t: List<Inspectors>) {
                        mView?.apply {
                            onStopLoading()
                            getHandlingArtificialInjuries(t.toMutableList())
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // In this branch a 401 only shows a re-login toast, any other
                            // HttpException code produces no message, and every other error goes
                            // to the view with the message or a fallback text.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        }


                    }

                })
        } else {
            // Online: the raw JSONObject response goes to personnelData, which stops loading,
            // caches the records and delivers the list.
            myService.getHandlingArtificialInjuries(operatorId, taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        personnelData(t, taskId)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                // A 401 shows a re-login toast. Every other failure, HTTP or not,
                                // goes to the view's onError with the message or a fallback text.
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            } else {
                                onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        }

                    }

                })
        }
    }

    /**
     * 查询待鉴定的工伤人员列表
     * @param loginName 用户
     * @param taskId 任务id
     */
    fun getWorkersInjuredAtWorkToBeIdentified(loginName: String, taskId: String) {
        // Same flow as getHandlingArtificialInjuries, with identical offline handling. Only the
        // server endpoint and its first argument (loginName) differ.
        index = 0
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            Single.create<List<Inspectors>> {
                val list: List<Inspectors> = LitePal.where("taskId = ?", taskId).find(Inspectors::class.java)
                it.onSuccess(list)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Inspectors>> {
                    override fun onSuccess(t: List<Inspectors>) {
                        mView?.apply {
                            onStopLoading()
                            getHandlingArtificialInjuries(t.toMutableList())
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        }


                    }

                })
        }else{
            myService.getWorkersInjuredAtWorkToBeIdentified(loginName, taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        personnelData(t, taskId)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            } else {
                                onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        }

                    }

                })
        }
    }



    /**
     * 给查询人员拼装数据
     * @param t 网络请求返回的数据
     */
    private fun personnelData(t: JSONObject, taskId: String) {
        // Runs on the main thread, so the LitePal deletes, queries and saves below block it. If
        // the view is gone, the whole block is skipped and the cache is left untouched.
        mView?.apply {
            onStopLoading()
            // The delete matches every row with a non-null taskId, not just this taskId, so cached
            // people from other tasks are dropped too.
            if (LitePal.findAll(Inspectors::class.java).isNotEmpty())
                LitePal.deleteAll(Inspectors::class.java, "taskId not null")
            val mList = ArrayList<Inspectors>()
            // A missing "data" key yields null. In that case index is unchanged, and an empty list
            // is saved and delivered.
            val jsonArray = t.getJSONArray("data")
            if (jsonArray != null) {
                var jsonObject: JSONObject
                // Example: 4 records add 3 to index.
                index += jsonArray.size - 1
                for (size in 0 until jsonArray.size) {
                    jsonObject = jsonArray.getJSONObject(size)
                    val inspectors = Inspectors()// 人员表创建
                    inspectors.taskId = taskId
                    // getIntValue yields 0 for a missing or null key, so such ids are stored as
                    // "0" rather than null. getString fields stay null instead.
                    inspectors.autPersonId = jsonObject.getIntValue("autPersonId").toString()//autPersonId
                    inspectors.checkupBatch = jsonObject.getString("checkupBatch")//checkupBatch
                    inspectors.content = jsonObject.getString("content")//content
                    inspectors.declareMethod = jsonObject.getString("declareMethod")//declareMethod
                    inspectors.deptId = jsonObject.getIntValue("deptId").toString()//deptId
                    inspectors.deptName = jsonObject.getString("deptName")//deptName
                    inspectors.faceStatus = jsonObject.getString("faceStatus")//faceStatus
                    inspectors.hosDeptId = jsonObject.getIntValue("hosDeptId").toString()//hosDeptId
                    inspectors.hosDeptName = jsonObject.getString("hosDeptName")//hosDeptName
                    inspectors.idCard = jsonObject.getString("idCard")//idCard
                    inspectors.identifyPurpose = jsonObject.getString("identifyPurpose")//identifyPurpose
                    inspectors.fingerprintStatus = jsonObject.getString("fingerprintStatus")//fingerprintStatus
                    inspectors.injuryTime = jsonObject.getString("injuryTime")//injuryTime
                    inspectors.insuredStatus = jsonObject.getString("insuredStatus")//insuredStatus
                    inspectors.name = jsonObject.getString("name")//name
                    inspectors.remark = jsonObject.getString("remark")//remark
                    inspectors.sex = jsonObject.getString("sex")//sex
                    inspectors.status = jsonObject.getString("status")//status
                    inspectors.unit = jsonObject.getString("unit")//unit
                    // The login name comes from App, not from the response.
                    inspectors.loginName = App.getLoginName()
                    inspectors.veinStatus = jsonObject.getString("veinStatus")//veinStatus
                    // subUsers and agents are kept as JSON text on the Inspectors row. Agents are
                    // also stored as separate Agent rows below.
                    if (jsonObject.getJSONArray("subUsers") != null) {
                        inspectors.subUsers = jsonObject.getJSONArray("subUsers").toJSONString()
                    }
                    if (jsonObject.getJSONArray("agents") != null) {
                        // An empty agents array sets the field to null. When the key is absent,
                        // agents keeps whatever value a new Inspectors has.
                        if (jsonObject.getJSONArray("agents").isNotEmpty()) {
                            inspectors.agents = jsonObject.getJSONArray("agents").toJSONString()
                            val agents = jsonObject.getJSONArray("agents")
                            var jsonAgents: JSONObject
                            for (agent in 0 until agents.size) {
                                jsonAgents = agents.getJSONObject(agent)
                                val mAgent = Agent() // 代理人创建
                                mAgent.autPersonId = jsonAgents.getIntValue("autPersonId").toString()
                                // Agents built from server data are marked add = "false".
                                mAgent.add = "false"
                                mAgent.createBy = jsonAgents.getString("createBy")
                                mAgent.faceStatus = jsonAgents.getString("faceStatus")
                                mAgent.idCard = jsonAgents.getString("idCard")
                                mAgent.name = jsonAgents.getString("name")
                                mAgent.veinStatus = jsonAgents.getString("veinStatus")
                                mAgent.visitNo = jsonAgents.getString("visitNo")
                                mAgent.fingerprintStatus = jsonAgents.getString("fingerprintStatus")
                                val mIdCard = jsonAgents.getString("idCard")
                                // Agents without an idCard are neither stored nor given vein/face
                                // data, since both lookups are keyed by idCard.
                                if (mIdCard != null) {
                                    val agentList = LitePal.where("idCard = ?", mIdCard).find(Agent::class.java)
                                    if (agentList.isNotEmpty()) {
                                        // Upsert by idCard: the fresh Agent replaces the first
                                        // match in the list, and updateAll writes its values to
                                        // every row with this idCard. With no match, it is
                                        // inserted instead.
                                        agentList[0] = mAgent
                                        agentList[0].updateAll("idCard = ?", mIdCard)
                                    } else {
                                        mAgent.save()
                                    }
                                    // Each agent starts its own vein and face fetch, just like the
                                    // person below.
                                    getVeinAndFace(mIdCard)
                                }
                            }
                        } else {
                            inspectors.agents = null
                        }
                    }
                    mList.add(inspectors)
                    // These fetches are asynchronous, and the list is delivered below without
                    // waiting for them.
                    val idCard = jsonObject.getString("idCard")
                    if (idCard != null) {
                        getVeinAndFace(idCard)
                    }
                }
            }
            // The rows are inserted in one batch before the view receives the same objects.
            mList.saveAll()
            getHandlingArtificialInjuries(mList)
        }
    }

    /**
     * 获取指静脉和人脸图片
     */
    fun getVeinAndFace(idCard: String) {
        // Offline, the two local queries are zipped, but onSuccess ignores the result. This branch
        // therefore only surfaces errors and never changes index.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.zip(
                Single.create<List<Vein>> {
                    val list: List<Vein> = LitePal.where("idCard = ?", idCard).find(Vein::class.java)
                    it.onSuccess(list)
                },
                Single.create<List<Face>> {
                    val list: List<Face> = LitePal.where("idCard = ?", idCard).find(Face::class.java)
                    it.onSuccess(list)
                },
                BiFunction<List<Vein>?, List<Face>?, JSONObject> { vein, face ->
                    val json = JSONObject()
                    json["Vein"] = vein
                    json["Face"] = face
                    json
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSuccess(t: Any) {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        // A failure stops loading and shows a toast for a 401 or the error message
                        // otherwise, without decrementing index.
                        mView?.apply { onStopLoading() }
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else {
                            mView?.onError(e.message ?: "")
                        }
                    }

                })
        } else {
            // Online, the vein and face requests are zipped: onSuccess runs only after both
            // succeed, and onError fires once if either fails.
            Single.zip(
                myService.getVein(idCard),
                myService.getFace(idCard),
                BiFunction<JSONObject, JSONObject, JSONObject> { vein, face ->
                    val json = JSONObject()
                    json["Vein"] = vein
                    json["Face"] = face
                    // The two codes are summed. Example: vein 0 and face 500 gives 500, which goes
                    // to the error branch below, where the vein message is checked before the face
                    // message.
                    json["code"] = vein.getIntValue("code") + face.getIntValue("code")
                    json
                }
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSuccess(t: Any) {
                        // Decremented here on every online success, whatever the returned codes
                        // are.
                        index--
                        if (index == 0) {
                            mView?.apply { onStopLoading() }
                        }
                        val mt = t as JSONObject
                        // Vein and face rows for this idCard are replaced only when the server
                        // returned a non-empty list. A missing or empty "data" array keeps the old
                        // local copy for offline use.
                        if (mt.getIntValue("code") == 0) {
                            val veinList = mt.getJSONObject("Vein").getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                            val faceList = mt.getJSONObject("Face").getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                            if (veinList.isNotEmpty()) {
                                LitePal.deleteAll(Vein::class.java, "idCard = ?", idCard)
                                veinList.saveAll()
                            }
                            if (faceList.isNotEmpty()) {
                                LitePal.deleteAll(Face::class.java, "idCard = ?", idCard)
                                faceList.saveAll()
                            }
                        } else {
                            // On a failure code, loading stops regardless of index, and the vein
                            // error takes precedence when both codes are non-zero.
                            mView?.apply {
                                onStopLoading()
                                if (mt.getJSONObject("Vein").getIntValue("code") != 0) {
                                    onError(mt.getJSONObject("Vein").getString("msg"))
                                } else if (mt.getJSONObject("Face").getIntValue("code") != 0) {
                                    onError(mt.getJSONObject("Face").getString("msg"))
                                }
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply { onStopLoading() }
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else {
                            mView?.onError(e.message ?: "")
                        }
                    }

                })
        }
    }

    /**
     * 提交认证信息
     * @param mCertificationDetails 待认证信息对象
     */
    fun addCertificationDetails(mCertificationDetails: CertificationDetails) {
        // Nothing is sent offline, and the view is not notified. The method returns without
        // stopping any loading indicator.
        if (Util.isNetworkUnavailable(App.getAppContext()))return
        val json = JSONObject()
        // Optional fields are put only when non-null; the remaining fields are written
        // unconditionally.
        if (mCertificationDetails.agentId != null) {
            json["agentId"] = mCertificationDetails.agentId
        }
        json["autPersonId"] = mCertificationDetails.autPersonId
        json["bioType"] = mCertificationDetails.bioType
        json["deptId"] = mCertificationDetails.deptId
        json["idCard"] = mCertificationDetails.idCard
        // identifyTime is the current time at submission, formatted with TimeUtil's date-time
        // pattern, not a value from the details object.
        json["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        if (mCertificationDetails.imgPath != null) {
            json["imgPath"] = mCertificationDetails.imgPath
        }
        json["name"] = mCertificationDetails.name
        if (mCertificationDetails.remarks != null) {
            json["remarks"] = mCertificationDetails.remarks
        }
        json["result"] = mCertificationDetails.result
        json["taskId"] = mCertificationDetails.taskId
        json["userId"] = mCertificationDetails.userId
        if (mCertificationDetails.visitNo != null) {
            json["visitNo"] = mCertificationDetails.visitNo
        }
        // Sent as a raw JSON body with an explicit UTF-8 content type.
        val body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toJSONString())
        myService.certificationDetailsAdd(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSuccess(t: JSONObject) {
                    mView?.apply {
                        // Local rows are removed only after the server accepts the record (code
                        // 0). On any other code they remain and the server message or a fallback
                        // is shown. onStopLoading runs in both cases.
                        if (t.getIntValue("code") == 0) {
                            //删除脏数据
                            LitePal.deleteAll(
                                CertificationDetails::class.java,
                                "idCard = ? and certificationType = ?",
                                mCertificationDetails.idCard,
                                "1"
                            )
                        } else {
                            onError(t.getString("msg") ?: "认证信息同步错误")
                        }
                        onStopLoading()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                // Transport errors also leave the local rows in place.
                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        onError(e.message ?: "")
                    }
                }

            })
    }

    /**
     * 获取指静脉
     */
    fun getVein(item: Inspectors) {
        // The !! throws if the view has already been detached, so this must be called while a view
        // is attached.
        mView!!.onStartLoading("正在查询信息")
        // Offline, reads the Vein rows cached by getVeinAndFace for this idCard. An empty list is
        // passed on unchanged.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.create<List<Vein>> {
                val list: List<Vein> = LitePal.where("idCard = ?", item.idCard).find(Vein::class.java)
                it.onSuccess(list)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Vein>> {
                    override fun onSuccess(t: List<Vein>) {
                        mView?.apply {
                            onStopLoading()
                            getVeinTemplates(t.toMutableList(), item)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                })
        } else {
            // A null idCard is sent as an empty string rather than skipping the request.
            myService.getVein(item.idCard ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.apply {
                            onStopLoading()
                            // A missing code counts as 0, so the response is treated as success,
                            // and a missing data array becomes an empty list.
                            if (t.getIntValue("code") == 0) {
                                val list = t.getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                                getVeinTemplates(list, item)
                            } else {
                                onError(t.getString("msg") ?: "指静脉信息查询失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "指静脉信息查询失败")
                        }
                    }

                })
        }
    }

    /**
     * 获取人脸信息
     */
    fun getFace(item: Inspectors) {
        // Mirrors getVein for Face rows, with the same loading prompt, offline lookup by idCard
        // and error handling, delivering to getFaceImg. The !! has the same attached-view
        // requirement.
        mView!!.onStartLoading("正在查询信息")
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            Single.create<List<Face>> {
                val list: List<Face> = LitePal.where("idCard = ?", item.idCard).find(Face::class.java)
                it.onSuccess(list)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Face>> {
                    override fun onSuccess(t: List<Face>) {
                        mView?.apply {
                            onStopLoading()
                            getFaceImg(t.toMutableList(), item)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                })
        } else {
            // As in getVein, a null idCard is sent as an empty string.
            myService.getFace(item.idCard ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.apply {
                            onStopLoading()
                            // As with veins, a missing code counts as success and a missing data
                            // array becomes an empty list.
                            if (t.getIntValue("code") == 0) {
                                val list = t.getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                                getFaceImg(list, item)
                            } else {
                                onError(t.getString("msg") ?: "人脸信息查询失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            onError(e.message ?: "查询人脸信息列表失败")
                        }
                    }

                })
        }
    }
}
