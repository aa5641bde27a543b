/*
 * Presenter for outpatient certification: it looks up the user's departments, a person's
 * finger-vein templates, face data and certification info, and saves certification records. Every
 * request goes through the one lazily created service, runs on the IO scheduler and reports back
 * on the main thread to the attached view, but only while a view is attached. A call returning
 * code 0 counts as success. Any other code sends the server's msg, or a fixed fallback, to the
 * view's onError. An HTTP 401 only shows a re-login toast. Saving takes two steps:
 * addOutpatientCertification creates the record, then passes the ids from its response to
 * addOutpatientCertificationCertificationDetails, which saves the details.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.OutpatientCertificationView
import com.welrevel.znitproject.manager.bean.DepartmentBean
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.HttpException

class OutpatientCertificationPresenter(mVIew: OutpatientCertificationView) :
    MvpBasePresenter<OutpatientCertificationView>(mVIew) {

    /**
     * Built on first use and then shared by all requests this presenter makes.
     */
    private val myService: Service by lazy {
        RetrofitUtils.getInstance().service
    }

    /**
     * 获取当前用户所在的科室列表
     */
    fun getHosDeptListByUser() {
        // Every path of this request, success or failure, stops the loading indicator it shows
        // here.
        this.mView?.onStartLoading("正在查询科室信息")
        myService.getHosDeptListByUser()!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        // With fastjson, getIntValue gives 0 when the code key is missing, so a
                        // response without a code is handled as success.
                        if (t.getIntValue("code") == 0) {
                            // When data is absent the view callback is skipped, but loading still
                            // stops below.
                            t.getJSONArray("data")?.toJavaList(DepartmentBean::class.java)
                                ?.let { it1 ->
                                    it.getHosDeptListByUser(
                                        it1
                                    )
                                }
                        } else {
                            // The fallback text is used only when the response carries no msg.
                            it.onError(t.getString("msg") ?: "查询保科室失败")
                        }
                        it.onStopLoading()
                    }
                }

                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        // A 401 shows only a toast, so the view's onError is not called. Other
                        // HTTP errors, and failures that are not HTTP errors, pass their message,
                        // or the fallback when the message is null, to onError.
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "查询科室失败"
                            )
                    }
                }

            })
    }

    /**
     * 根据身份证查询要进行门诊认证的指静脉模板
     */
    fun getVein(idCard: String, name: String) {
        this.mView?.onStartLoading("正在查询信息")
        // Only the ID card number is sent; name is kept so it can be handed back to the view with
        // the result.
        myService.getVein(idCard)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        // Loading stops before the result is handled, so the view's callback runs
                        // with the indicator already hidden.
                        it.onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            // A missing data array becomes an empty array, so on success the view
                            // always gets a list, possibly empty, together with the idCard and
                            // name passed in.
                            val result =
                                (t.getJSONArray("data") ?: JSONArray()).toJavaList(Vein::class.java)
                            it.getVeinTemplates(result, idCard, name)
                        } else {
                            it.onError(
                                t.getString("msg") ?: "指静脉信息查询失败"
                            )
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "指静脉信息查询失败"
                            )
                    }
                }

            })
    }

    /**
     * 根据身份证查询要进行门诊认证的人脸信息
     */
    fun getFace(idCard: String, name: String) {
        this.mView?.onStartLoading("正在查询信息")
        // Same flow as getVein, but the data array is read as Face items and delivered through
        // getFaceImg.
        myService.getFace(idCard)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            // A missing data array becomes an empty list here, as in getVein.
                            val result =
                                (t.getJSONArray("data") ?: JSONArray()).toJavaList(Face::class.java)
                            it.getFaceImg(result, idCard, name)
                        } else {
                            it.onError(
                                t.getString("msg") ?: "指静脉信息查询失败"
                            )
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "查询待鉴定的工伤人员列表失败"
                            )
                    }
                }

            })
    }

    /**
     * 获取门诊认证的信息(指静脉,指纹,人脸)
     */
    fun getOutpatientCertification(
        idCard: String,
        type: String,
        isAgent: Boolean,
        isAuthentication: Boolean
    ) {
        this.mView?.onStartLoading("正在查询信息")
        // The request body is built as JSON, because this endpoint takes a JSON body rather than a
        // path or query value.
        val p = JSONObject()
        // Types "1" and "2" are both sent as "1" and any other type as "0". For example, type "3"
        // is sent as "0".
        p["type"] = when (type) {
            "1", "2" -> {
                "1"
            }
            else -> {
                "0"
            }
        }
        // The server receives the agent flag as 1 or 0, not as a boolean.
        p["isAgent"] = if (isAgent) 1 else 0
        p["idCard"] = idCard
        val type1 = MediaType.parse("application/json; charset=UTF-8")
        // The body is the serialized JSON string, sent with a JSON media type in UTF-8.
        val body: RequestBody = RequestBody.create(type1, p.toJSONString())
        myService.getOutpatientCertification(body)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        it.onStopLoading()
                        if (t.getIntValue("code") == 0) {
                            val result =
                                t.getJSONObject("data")
                            // isAuthentication is never sent to the server; it is only handed back
                            // to the view with the data object, which is null if the response has
                            // no data.
                            it.getOutpatientCertification(result, isAuthentication)
                        } else {
                            it.onError(
                                t.getString("msg") ?: "指静脉信息查询失败"
                            )
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "指静脉信息查询失败"
                            )
                    }
                }

            })

    }

    /**
     * 保存门诊认证记录,成功后再保存认证细节
     */
    fun addOutpatientCertification(
        idCard: String,
        name: String,
        remarks: String?,
        bioType: String,
        certificationRemarks: String?,
        imgPath: String?,
        result: String,
        type: String,
        autPersonId: String?
    ) {
        this.mView?.onStartLoading("正在保存")
        val p = JSONObject()
        // The creation time is the device clock at the moment of the call, formatted by TimeUtil.
        p["createTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        // Department ids come from App: the office id goes in as deptId and the parent id as
        // hosDeptId.
        p["deptId"] = App.getOfficeId()
        p["hosDeptId"] = App.getParentId()
        p["idCard"] = idCard
        p["name"] = name
        // When remarks is null the key is not set at all.
        if (null != remarks)
            p["remarks"] = remarks
        p["type"] = type
        p["userId"] = App.getUserID()
        val type1 = MediaType.parse("application/json; charset=UTF-8")
        val body: RequestBody = RequestBody.create(type1, p.toJSONString())
        // This request only creates the record; bioType, certificationRemarks, imgPath, result and
        // autPersonId are held for the details request that follows.
        myService.addOutpatientCertification(body)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        if (t.getIntValue("code") == 0) {
                            // From the save response, data.outpatientId goes in as the details'
                            // autPersonId and data.visitNo as visitNo, while this method's
                            // autPersonId goes in as the details' agentId.
                            addOutpatientCertificationCertificationDetails(
                                t.getJSONObject("data").getIntValue("outpatientId").toString(),
                                bioType,
                                idCard,
                                name,
                                certificationRemarks,
                                imgPath,
                                result,
                                autPersonId,
                                t.getJSONObject("data").getString("visitNo")
                            )
                        } else {
                            it.onError(
                                t.getString("msg") ?: "保存失败"
                            )
                        }
                        // Loading stops here only when the save fails. On success the details
                        // request has no start-loading of its own and stops loading when it completes.
                        if (t.getIntValue("code") != 0)
                            it.onStopLoading()
                    }
                }

                // On a network or HTTP failure the details request never runs, so loading stops
                // here.
                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "保存失败"
                            )
                    }
                }

            })

    }

    /**
     * 保存门诊认证的细节
     */
    fun addOutpatientCertificationCertificationDetails(
        autPersonId: String,
        bioType: String,
        idCard: String,
        name: String,
        certificationRemarks: String?,
        imgPath: String?,
        result: String,
        agentId: String?,
        visitNo: String
    ) {
        val p = JSONObject()
        // agentId defaults to an empty string, so the key is sent even when no agent id is given;
        // it is replaced further down when agentId is not null.
        p["agentId"] = ""
        p["autPersonId"] = autPersonId
        p["bioType"] = bioType
        if (null != imgPath)
            // The image file at imgPath is encoded to Base64 by imageToBase64 and sent inline;
            // when imgPath is null no image key is sent.
            p["imgPath"] = imageToBase64(imgPath)
        if (null != certificationRemarks)
            p["remarks"] = certificationRemarks
        if (null != agentId)
            p["agentId"] = agentId
        p["result"] = result
        // identifyTime is read when the details are sent, so it comes no earlier than the record's
        // createTime.
        p["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        p["deptId"] = App.getOfficeId()
        p["idCard"] = idCard
        p["name"] = name
        p["userId"] = App.getUserID()
        // visitNo ties these details to the visit number returned when the record was saved.
        p["visitNo"] = visitNo
        val type1 = MediaType.parse("application/json; charset=UTF-8")
        val body: RequestBody = RequestBody.create(type1, p.toJSONString())
        myService.addOutpatientCertificationCertificationDetails(body)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(t: JSONObject) {
                    mView?.let {
                        if (t.getIntValue("code") == 0) {
                            // On success the view is notified with no payload.
                            it.addOutpatientCertificationCertificationDetails()
                        } else {
                            it.onError(
                                t.getString("msg") ?: "保存失败"
                            )
                        }
                        // This stops the loading that addOutpatientCertification started,
                        // whichever code the response carries.
                        it.onStopLoading()
                    }
                }

                // A failure here leaves the record from the first step in place; only the details
                // are not saved.
                override fun onError(e: Throwable?) {
                    mView?.let {
                        it.onStopLoading()
                        if ((e as? HttpException)?.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else
                            it.onError(
                                e?.message ?: "保存失败"
                            )
                    }
                }

            })

    }
}
