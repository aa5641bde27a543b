/*
 * Drives a sign-in/sign-out screen for people identified by ID card. It fetches outstanding
 * records, runs a two-step sign-out, and loads vein templates and face images. Vein and face data
 * come from the server when online, or from local LitePal tables when offline. Each request is
 * built on the io scheduler and observed on the Android main thread, and results go to the
 * attached view's callbacks. A body whose code is 0 counts as success; otherwise its msg, or a
 * fixed fallback, goes to onError, and most network error handlers turn HTTP 401 into a re-login
 * toast.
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
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.main.view.CheckedInPersonView
import com.welrevel.znitproject.utils.Util
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import retrofit2.HttpException

/**
 * Callbacks look the view up again when they fire and do nothing if none is attached by then.
 */
class CheckedInPersonPresenter(mView: CheckedInPersonView) : MvpBasePresenter<CheckedInPersonView>(mView) {

    /**
     * Created on first use and reused for every request this presenter makes.
     */
    private val myService: Service by lazy {
        RetrofitUtils.getInstance().service
    }

    /**
     * Passes the data array, converted to a list of JSONObject, to the view. Unlike the other
     * methods it does not call onStartLoading, but both the success and the business-error paths
     * end in onStopLoading.
     */
    fun getDiaAutLogInfoNotOuting(idCard: String?) {
        myService.getDiaAutLogInfoNotOuting(idCard)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                // The Disposable is not kept, so this request cannot be cancelled from the
                // presenter.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: JSONObject) {
                    getMView()?.let {
                        if (t.getIntValue("code") == 0) {
                            // When data is absent the view receives no list, yet onStopLoading
                            // below still runs.
                            t.getJSONArray("data")?.toJavaList(JSONObject::class.java)?.let { list ->
                                it.getDiaAutLogInfoNotOuting(list)
                            }
                        } else {
                            it.onError(t.getString("msg") ?: "查询失败")
                        }
                        it.onStopLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    getMView()?.run {
                        this.onStopLoading()
                        // A 401 only shows the toast; loading has already been stopped above, and
                        // the view's onError is not called.
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else {
                            this.onError(e.message ?: "查询病种信息失败")
                        }
                    }
                }
            })
    }

    /**
     * First step of sign-out: looks up the visit number and person ids for the ID card, then
     * passes them with the caller's arguments to diagnosisSignOut. The loading indicator started
     * here stays on into the second request; in this method only the failure paths stop it.
     */
    fun getVstAndAutPersonIds(
        bioType: String,
        idCard: String,
        imgPath: String?,
        name: String,
        remarks: String?,
        result: String
    ) {
        mView?.onStartLoading("正在签退")
        myService.getVstAndAutPersonIds(idCard).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: JSONObject) {
                    getMView()?.run {
                        if (t.getIntValue("code") == 0) {
                            val jsonObject = t.getJSONObject("data")
                            // Sign-out needs both the visit number and the id list; without either
                            // there is nothing to sign out.
                            if (jsonObject.getString("visitNo")
                                    .isNullOrBlank() || jsonObject.getJSONArray("autPersonIds").isNullOrEmpty()
                            ) {
                                this.onStopLoading()
                                this.onError("签退失败")
                            } else {
                                // The JSON id array is turned into a List<Int> and then into an
                                // Array<Int>, so [3, 7] becomes arrayOf(3, 7); visitNo is read
                                // again from the same object.
                                diagnosisSignOut(
                                    ids = jsonObject.getJSONArray("autPersonIds").toJavaList(
                                        Int::class.java
                                    ).toList().toTypedArray(),
                                    bioType = bioType,
                                    idCard = idCard,
                                    imgPath = imgPath,
                                    name = name,
                                    remarks = remarks,
                                    result = result,
                                    visitNo = jsonObject.getString("visitNo")
                                )
                            }
                        } else {
                            this.onStopLoading()
                            this.onError(t.getString("msg") ?: "签退失败")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    getMView()?.run {
                        this.onStopLoading()
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else {
                            this.onError(e.message ?: "查询病种信息失败")
                        }
                    }
                }
            })
    }


    /**
     * Second step of sign-out: builds a JSON body and POSTs it. deptId and userId come from App,
     * and identifyTime is the current time formatted with TimeUtil.dateFormatYMDHMS.
     */
    fun diagnosisSignOut(
        ids: Array<Int>,
        bioType: String,
        idCard: String,
        imgPath: String?,
        name: String,
        remarks: String?,
        result: String,
        visitNo: String
    ) {
        val bodyJson = JSONObject().apply {
            this["autPersonIds"] = ids
            this["bioType"] = bioType
            this["deptId"] = App.getOfficeId()
            this["idCard"] = idCard
            this["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            // With a null path the imgPath key is left out; otherwise the value sent is
            // imageToBase64 of the path.
            imgPath?.let {
                this["imgPath"] = imageToBase64(it)
            }
            this["name"] = name
            // fastjson's toJSONString drops null values by default, so a null remarks does not
            // appear in the serialized body.
            this["remarks"] = remarks
            this["result"] = result
            this["userId"] = App.getUserID()
            this["visitNo"] = visitNo
        }
        // The body is the serialized JSON string sent with a UTF-8 JSON content type.
        val contentType = MediaType.parse("application/json; charset=UTF-8")
        val body = RequestBody.create(contentType, bodyJson.toJSONString())
        myService.diagnosisSignOut(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: JSONObject) {
                    getMView()?.run {
                        // On success only the view's diagnosisSignOut callback runs; onStopLoading
                        // is not called on this path.
                        if (t.getIntValue("code") == 0) {
                            this.diagnosisSignOut()
                        } else {
                            this.onError(t.getString("msg") ?: "签到失败")
                            this.onStopLoading()
                        }
                    }
                }

                // Every failure here, including a 401, stops loading and is reported through
                // onError; there is no re-login toast in this method.
                override fun onError(e: Throwable) {
                    getMView()?.run {
                        this.onStopLoading()
                        this.onError(e.message ?: "签到失败")
                    }
                }

            })
    }

    /**
     * Loads vein templates for the ID card and hands them to getVeinTemplates after stopping
     * loading. Online, they come from the server; offline, they are the LitePal rows whose idCard
     * column matches. With no view attached it throws NullPointerException before any request
     * starts.
     */
    fun getVein(idCard: String) {
        mView?.run {
            this.onStartLoading("正在查询信息")

            // Network availability is checked once, when the call starts; the offline branch is
            // not tried after a failed server request.
            if (!Util.isNetworkUnavailable(BaseApplication.getAppContext()))
                myService.getVein(idCard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onSuccess(t: JSONObject) {
                            mView?.run {
                                this.onStopLoading()
                                // A missing data array becomes an empty list, so the view is still
                                // called back; for example, {code:0} leads to
                                // getVeinTemplates(emptyList()).
                                if (t.getIntValue("code") == 0) {
                                    (t.getJSONArray("data")?.toJavaList(Vein::class.java) ?: listOf()).let { list ->
                                        this.getVeinTemplates(list)
                                    }
                                } else {
                                    this.onError(t.getString("msg") ?: "指静脉信息查询失败")
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                this.onStopLoading()
                                // A 401 adds a re-login toast. Other HTTP codes, like non-HTTP
                                // errors, go to the view's onError.
                                if (e is HttpException) {
                                    if (e.code() == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    } else {
                                        this.onError(e.message ?: "指静脉信息查询失败")
                                    }
                                } else {
                                    this.onError(e.message ?: "指静脉信息查询失败")
                                }
                            }
                        }
                    })
            else {
                // offline: read the locally stored templates
                Single.create<List<Vein>> {
                    // The lambda runs at subscription time, which subscribeOn moves to the io
                    // scheduler, so the database query stays off the main thread.
                    it.onSuccess(
                        LitePal.where(
                            "idCard = ?", idCard
                        ).find(Vein::class.java)
                    )
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<Vein>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onSuccess(t: List<Vein>) {
                            getMView()?.run {
                                this.onStopLoading()
                                this.getVeinTemplates(t)
                            }
                        }

                        // An exception thrown by the query inside Single.create arrives here and,
                        // not being an HttpException, goes to onError.
                        override fun onError(e: Throwable) {
                            getMView()?.run {
                                this.onStopLoading()
                                if (e is HttpException) {
                                    if (e.code() == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    }
                                } else {
                                    this.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }
                    })
            }
        } ?: run {
            // The ?: branch runs only when mView is null, because the run block above ends in
            // subscribe and so yields Unit, never null.
            throw NullPointerException()
        }
    }

    /**
     * Same flow as getVein, but for face images: server records or local LitePal Face rows go to
     * getFaceImg, and it throws when no view is attached.
     */
    fun getFace(idCard: String) {
        mView?.run {
            this.onStartLoading("正在查询信息")

            if (!Util.isNetworkUnavailable(BaseApplication.getAppContext()))
                myService.getFace(idCard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onSuccess(t: JSONObject) {
                            mView?.run {
                                this.onStopLoading()
                                // A missing data array becomes an empty list, so getFaceImg is
                                // always called on success.
                                if (t.getIntValue("code") == 0) {
                                    (t.getJSONArray("data")?.toJavaList(Face::class.java) ?: listOf()).let { list ->
                                        this.getFaceImg(list)
                                    }
                                } else {
                                    this.onError(t.getString("msg") ?: "指静脉信息查询失败")
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                this.onStopLoading()
                                if (e is HttpException) {
                                    if (e.code() == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    } else {
                                        this.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                    }
                                } else {
                                    this.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }
                    })
            else {
                // offline: read the locally stored face images
                Single.create<List<Face>> {
                    // The query runs when the Single is subscribed on the io scheduler; an ID card
                    // with no stored rows gives an empty list.
                    it.onSuccess(
                        LitePal.where(
                            "idCard = ?", idCard
                        ).find(Face::class.java)
                    )
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<Face>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onSuccess(t: List<Face>) {
                            getMView()?.run {
                                this.onStopLoading()
                                this.getFaceImg(t)
                            }
                        }

                        // Errors from the local query are not HttpExceptions, so they reach
                        // onError with the message or the fallback.
                        override fun onError(e: Throwable) {
                            getMView()?.run {
                                this.onStopLoading()
                                if (e is HttpException) {
                                    if (e.code() == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    }
                                } else {
                                    this.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }
                    })
            }
        } ?: run {
            // Reached only when no view is attached, since the run block above yields Unit
            // otherwise.
            throw NullPointerException()
        }
    }
}
