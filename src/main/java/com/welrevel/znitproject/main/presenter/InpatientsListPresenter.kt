/*
 * Fetches inpatient lists, finger-vein templates and face images from the Retrofit service, and
 * posts authentication logs, passing each result to the InpatientsListView. Every request
 * subscribes on the io scheduler and observes on the Android main thread, so view callbacks run on
 * the UI thread. Responses are fastjson objects. A "code" of 0 means success, and the "data" array
 * is converted into a list of beans. Any other code sends "msg", or a fixed fallback, to onError.
 * An HTTP 401 shows a re-login toast instead of reaching the view, and a null mView drops the
 * result.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.InpatientInspectors
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.InpatientsListView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 *住院人员列表：查询名单、指静脉、人脸及提交认证日志
 */
class InpatientsListPresenter(mVIew : InpatientsListView) : MvpBasePresenter<InpatientsListView>(mVIew){
    /**
     * The service is fetched from the RetrofitUtils singleton on first use, then reused by every
     * request this presenter makes.
     */
    private val myService: Service by lazy {
        RetrofitUtils.getInstance().service
    }

    /**
     * Loads the inpatient list for a hospital id. A success body with no "data" array yields an
     * empty list rather than an error: for example, {"code":0} reaches getInpatientList with
     * listOf().
     */
    fun getInpatientList(hosId : String){
        myService.getInpatientList(hosId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                // The Disposable is not stored, so this presenter holds no handle on the running
                // request.
                override fun onSubscribe(d: Disposable) {
                }
                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        // fastjson's getIntValue returns 0 when "code" is absent, so a body
                        // without a code is treated as success.
                        if (t.getIntValue("code") == 0){
                            val toJSONString = t.getJSONArray("data")
                            val toJavaList = toJSONString?.toJavaList(InpatientInspectors::class.java) ?: listOf()
                            it.getInpatientList(toJavaList)
                        }else{
                            it.onError(t.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }
                }
                override fun onError(e: Throwable) {
                    mView?.let {
                        // Only a 401 HttpException gets the toast. Other HTTP codes, network
                        // failures and parse errors pass e.message, or the fallback when it is
                        // null, to onError.
                        if (e is HttpException && e.code() == 401){
                            ToastUitl.showShort("请重新登陆")
                        }else{
                            val message = e.message ?: "指静脉信息查询失败"
                            it.onError(message)
                        }
                    }
                }
            })
    }
    //查询指静脉
    fun getVein(item: InpatientInspectors){
        // The loading indicator started here is stopped on both the success path and the error
        // path.
        mView?.onStartLoading("正在查询信息")
        // A null idCard is sent as an empty string, so the request is still made.
        val idCard = item.idCard ?: ""
        myService.getVein(idCard)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject>{
                override fun onSubscribe(d: Disposable) {
                }
                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        if (t.getIntValue("code") == 0){
                            val toJSONString = t.getJSONArray("data")
                            val toJavaList = toJSONString?.toJavaList(Vein::class.java) ?: listOf()
                            // The same item is handed back with the templates, so the view can
                            // match the list to the inpatient it asked about.
                            it.getVeinTemplates(toJavaList,item)
                        }else{
                            it.onError(t.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }
                }
                override fun onError(e: Throwable) {
                    mView?.let {
                        it.onStopLoading()
                        if (e is HttpException && e.code() == 401){
                            ToastUitl.showShort("请重新登陆")
                        }else{
                            val message = e.message ?: "指静脉信息查询失败"
                            it.onError(message)
                        }
                    }
                }
            })
    }

    //获取人脸图
    fun getFace(item: InpatientInspectors){
        // Same flow as getVein, but it asks getFace and converts "data" into Face beans.
        mView?.onStartLoading("正在查询信息")
        val idCard = item.idCard ?: ""
        myService.getFace(idCard)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        if (t.getIntValue("code") == 0){
                            val toJSONString = t.getJSONArray("data")
                            val toJavaList = toJSONString?.toJavaList(Face::class.java) ?: listOf()
                            // The requesting item travels back with the face list, just as in
                            // getVein.
                            it.getFaceImg(toJavaList,item)
                        }else{
                            it.onError(t.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.let {
                        it.onStopLoading()
                        if (e is HttpException && e.code() == 401){
                            ToastUitl.showShort("请重新登陆")
                        }else{
                            val message = e.message ?: "查询待鉴定的工伤人员列表失败"
                            it.onError(message)
                        }
                    }
                }

            })
    }

    /**
     * 认证日志
     */
    fun addInpatientAutLog(agentId: String?,autPersonId: String?,bioType: String?,idCard: String?,imgPath: String?,name: String?,remarks: String?,taskId: String?,visitNo: String?,result: String?){
        // Builds the JSON body for the authentication log and posts it. agentId, taskId and
        // imgPath are put only when they are non-null. The other nullable arguments are put
        // exactly as given.
        mView?.onStartLoading("开始认证...")
        val params = JSONObject()
        params.apply {
            agentId?.let { this.put("agentId",it) }
            this["autPersonId"] = autPersonId
            this["bioType"] = bioType
            // deptId and userId are read from App, not taken from the arguments, so the log is
            // tied to the current office and operator.
            this["deptId"] = App.getOfficeId()
            this["idCard"] = idCard
            // identifyTime is stamped from the device clock when the body is built, using the
            // TimeUtil.dateFormatYMDHMS pattern.
            this["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            imgPath?.let {
                // The value sent under "imgPath" is imageToBase64 applied to the given path, not
                // the path string itself.
                this["imgPath"] = imageToBase64(it)
            }
            this["name"] = name
            this["remarks"] = remarks
            this["result"] = result
            taskId?.let { this["taskId"] = it }
            this["userId"] = App.getUserID()
            this["visitNo"] = visitNo
        }
        // params is serialized to a string once, here, with a UTF-8 JSON media type. Any later
        // change to params would not be sent.
        val create: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), params.toJSONString())
        //提交认证日志
        myService.addInpatientAutLog(body = create)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSuccess(jsonObject: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        // Only code 0 calls authenticationSuccessful. Any other code sends the
                        // server's msg, or an empty string when msg is missing, to onError.
                        if (jsonObject.getIntValue("code") == 0){
                            it.authenticationSuccessful()
                        }else{
                            it.onError(jsonObject.getString("msg") ?: "")
                        }
                    }
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onError(e: Throwable) {
                    mView?.let {
                        it.onStopLoading()
                        // As in the other requests, a 401 toasts instead of calling onError; the
                        // loading indicator has already been stopped on this path.
                        if (e is HttpException && e.code() == 401){
                            ToastUitl.showShort("请重新登陆")
                        }else{
                            val message = e.message ?: ""
                            it.onError(message)
                        }
                    }
                }
            })
    }

}
