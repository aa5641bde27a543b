/*
 * Presenter for an admission-registration screen that loads a patient's details, balance,
 * finger-vein and face records, hospital departments and common diseases, and submits an admission
 * plus an optional biometric verification log. Every request is subscribed on the io scheduler and
 * observed on the Android main thread, so view callbacks always run on the UI thread. A server
 * reply counts as success only when its "code" is 0; otherwise its "msg" goes to the view's
 * onError, and an HTTP 401 only shows a re-login toast. getVein and getFace query the server when
 * the network is available and otherwise read the local LitePal tables by idCard. addInPatient may
 * chain into addInpatientAutLog, which embeds the image file as Base64 via imageToBase64; both
 * paths end in the same view.addInPatient callback.
 */
package com.welrevel.znitproject.manager.presenter

import android.text.TextUtils
import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.Face
import com.welrevel.znitproject.main.bean.Vein
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.view.AdmissionRegistrationView
import com.welrevel.znitproject.utils.IdcardUtils
import com.welrevel.znitproject.utils.Util

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import org.litepal.LitePal

/**
 * Every callback reads the view held by the base presenter and returns quietly when it is null, so
 * results that arrive after the view is gone are dropped.
 */
class AdmissionRegistrationPresenter (mView: AdmissionRegistrationView) :
    MvpBasePresenter<AdmissionRegistrationView>(mView) {
    /**
     * The Retrofit service is fetched on first use and then reused by every request in this
     * presenter.
     */
    private val myService: Service by lazy {
        RetrofitUtils.getInstance().service
    }

    /**
     * Single.zip subscribes to all three requests and emits only after all three succeed. If any
     * one fails, the combined onError runs and none of the three success branches do. This method
     * never calls onStartLoading, but it still calls onStopLoading on both outcomes.
     */
    fun getVeinAndFaceAndBalance(idCard: String) {
        Single.zip(
            myService.getInpatientInfoAndVeinInfo(idCard),
            myService.getBalance(idCard),
            myService.getVein(idCard)
        ) { t1, t2, t3 ->
            val jsonObject = JSONObject()
            // Each raw reply is stored under its own key so onSuccess can check each "code"
            // separately.
            jsonObject["Individual"] = t1
            jsonObject["Balance"] = t2
            jsonObject["Vein"] = t3
            jsonObject
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(it: JSONObject) {
                    var mView = mView ?: return
                    mView.onStopLoading()
                    // The three parts are handled independently. For example, if the individual
                    // reply has code 0 and the balance reply has code 1, the view first receives
                    // the inpatient data and then an onError carrying the balance message, so
                    // onError can be called up to three times.
                    if (it.getJSONObject("Individual").getIntValue("code") == 0) {
                        mView.getInpatientInfoAndVeinInfo(
                            it.getJSONObject("Individual").getJSONObject("data")
                        )
                    } else {
                        mView.onError(it.getJSONObject("Individual").getString("msg") ?: "")
                    }
                    if (it.getJSONObject("Balance").getIntValue("code") == 0) {
                        mView.getBalance(it.getJSONObject("Balance").getString("data"))
                    } else {
                        mView.onError(it.getJSONObject("Balance").getString("msg") ?: "")
                    }
                    if (it.getJSONObject("Vein").getIntValue("code") == 0) {
                        // A missing "data" array is passed on as an empty list rather than
                        // skipped.
                        mView.getPersonalFingerVeins(
                            it.getJSONObject("Vein").getJSONArray("data")
                                ?.toJavaList(Vein::class.java) ?: mutableListOf()
                        )
                    } else {
                        mView.onError(it.getJSONObject("Vein").getString("msg") ?: "")
                    }
                }

                override fun onError(it: Throwable) {
                    mView?.onStopLoading()
                    // A 401 only shows the toast and does not call onError. Every other failure,
                    // including a failure of just one of the zipped requests, reports its message
                    // once.
                    if (it is retrofit2.HttpException && it.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        mView?.onError(it.message ?: "")
                    }
                }
            })
    }

    /**
     * Loading is shown before the request starts. Unlike the zipped call, onStopLoading here runs
     * after the result has been handed to the view.
     */
    fun getHosDeptListByUser() {
        mView?.onStartLoading("正在查询人员信息")
        myService.getHosDeptListByUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(it: JSONObject) {

                    var view = mView ?: return
                    if (it.getIntValue("code") == 0) {
                        // If "data" is absent or null, the view gets no list callback at all, only
                        // onStopLoading.
                        it.getJSONArray("data")?.toJavaList(DepartmentBean::class.java)
                            ?.let { view.getHosDeptListByUser(it) }
                    } else {
                        view.onError(it.getString("msg") ?: "查询医保余额失败")
                    }
                    view.onStopLoading()

                }

                override fun onError(it: Throwable) {

                    var view = mView ?: return
                    view.onStopLoading()
                    if (it is retrofit2.HttpException && it.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        view.onError(it.message ?: "查询医保余额失败")
                    }
                }

            })
    }

    //获取入院登记常见病种

    fun getCommonDiseaseList() {
        mView?.onStartLoading("正在查询病种信息")
        // Precondition: the app's parent id must already be set. The !! throws
        // NullPointerException on the calling thread otherwise, after the loading message has been
        // shown.
        myService.getCommonDiseaseList(
            App.getParentId()!!
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(it: JSONObject) {

                    val mView = mView ?: return
                    if (it.getIntValue("code") == 0) {
                        // Disease entries are passed as generic JSONObjects rather than mapped to
                        // a bean, so the view reads their fields by key.
                        it.getJSONArray("data")?.toJavaList(JSONObject::class.java)
                            ?.let { list -> mView.getCommonDiseaseList(list) }

                    } else {
                        mView.onError(it.getString("msg") ?: "查询病种信息失败")
                    }
                    mView.onStopLoading()

                }

                override fun onError(it: Throwable) {

                    val mView = mView ?: return
                    mView.onStopLoading()
                    if (it is retrofit2.HttpException && it.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        mView.onError(it.message ?: "查询病种信息失败")
                    }
                }

            })
    }

    //查询指静脉
    fun getVein(idCard: String) {
        // The view must be attached when this is called: it throws immediately otherwise, whereas
        // the async callbacks below just return.
        val view = mView ?: throw NullPointerException()
        view.onStartLoading("正在查询信息")
        // When the network is available the server is queried; otherwise the records saved locally
        // for this idCard are used.
        if (!Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            myService.getVein(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(it: JSONObject) {
                        val mView = mView ?: return
                        mView.onStopLoading()
                        if (it.getIntValue("code") == 0) {
                            mView.getVeinTemplates(
                                it.getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                            )
                        } else {
                            mView.onError(it.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }

                    override fun onError(it: Throwable) {
                        val mView = mView ?: return
                        mView.onStopLoading()
                        // A 401 only shows the toast; any other error goes to onError.
                        if (it is retrofit2.HttpException) {
                            if (it.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView.onError(it.message ?: "指静脉信息查询失败")
                            }
                        } else {

                            mView.onError(it.message ?: "指静脉信息查询失败")
                        }
                    }

                })
        } else {
            // The LitePal query runs inside Single.create on the io scheduler with idCard bound to
            // the placeholder. It yields an empty list when no rows match, and the view receives
            // that list as is.
            Single.create<List<Vein>> { emitter: SingleEmitter<List<Vein>> ->
                val veins: List<Vein> =
                    LitePal.where("idCard = ?", idCard).find(Vein::class.java)
                emitter.onSuccess(veins)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Vein>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(it: List<Vein>) {
                        var mView = mView ?: return
                        mView.onStopLoading()
                        mView.getVeinTemplates(it)
                    }

                    override fun onError(it: Throwable) {
                        var mView = mView ?: return
                        mView.onStopLoading()
                        // In this local branch, an HttpException with a code other than 401 is
                        // dropped without calling onError. Any other throwable, such as a database
                        // error, is reported.
                        if (it is retrofit2.HttpException) {
                            if (it.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            mView.onError(it.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                })
        }

    }

    /**
     * Same online/offline split and error handling as getVein, but for Face records delivered
     * through getFaceImg.
     */
    fun getFace(idCard: String) {
        val view = mView ?: throw NullPointerException()
        view.onStartLoading("正在查询信息")
        if (!Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            myService.getFace(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(it: JSONObject) {
                        val mView = mView ?: return
                        mView.onStopLoading()
                        if (it.getIntValue("code") == 0) {
                            mView.getFaceImg(
                                it.getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                            )
                        } else {
                            mView.onError(it.getString("msg") ?: "指静脉信息查询失败")
                        }
                    }

                    override fun onError(it: Throwable) {
                        val mView = mView ?: return
                        mView.onStopLoading()
                        if (it is retrofit2.HttpException) {
                            if (it.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView.onError(it.message ?: "查询待鉴定的工伤人员列表失败")
                            }
                        } else {
                            mView.onError(it.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }

                })
        } else {
            Single.create<List<Face>> { emitter: SingleEmitter<List<Face>> ->
                val faces = LitePal.where("idCard = ?", idCard).find(Face::class.java)
                emitter.onSuccess(faces)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Face>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(it: List<Face>) {
                        var mView = mView ?: return
                        mView.onStopLoading()
                        mView.getFaceImg(it)
                    }

                    override fun onError(it: Throwable) {
                        var mView = mView ?: return
                        mView.onStopLoading()
                        if (it is retrofit2.HttpException) {
                            if (it.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            mView.onError(it.message ?: "查询待鉴定的工伤人员列表失败")
                        }
                    }
                })
        }
    }

    /**
     * 入院登记
     */
    fun addInPatient(
        bedNo: String?,
        disease: String?,
        hosDeptId: String?,
        idCard: String?,
        name: String?,
        remark: String?,
        roomNo: String?,
        visitNo: String?,
        mPic: String?,
        remarks: String?,
        result: String?,
        bioType: String?,
        isCompleteTheCertification: Boolean
    ) {

        // Builds the admission body. deptId and parentId come from App rather than the arguments,
        // and inTime is the current time. This method does not call onStartLoading, but every
        // outcome stops loading, or leaves it to addInpatientAutLog.
        var json = JSONObject()
        json["bedNo"] = bedNo
        json["deptId"] = App.getOfficeId()
        json["disease"] = disease
        json["hosDeptId"] = hosDeptId
        json["idCard"] = idCard
        json["inTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        // The ID-card gender code is remapped: "1" becomes sex "0", "2" becomes "1", and any other
        // value, including an unreadable card, becomes "2".
        if (IdcardUtils.getGenderByIdCard(idCard) == "1") {
            json["sex"] = "0"
        } else if (IdcardUtils.getGenderByIdCard(idCard) == "2") {
            json["sex"] = "1"
        } else {
            json["sex"] = "2"
        }
        json["name"] = name
        json["parentId"] = App.getParentId()
        // remark is written only when it is non-null. The other fields are assigned even when
        // null.
        if (remark != null) {
            json["remark"] = remark
        }

        json["roomNo"] = roomNo
        json["visitNo"] = visitNo
        val body =RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            json.toJSONString()
        )
        myService.addInPatient(
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                // On code 0, the view finishes at once when bioType is null, blank or "-1", when
                // certification is already complete, or when result is anything but "1". Only a
                // case such as bioType "2", isCompleteTheCertification false and result "1" goes
                // on to log the verification. In that case loading stays visible until the log
                // request finishes.
                override fun onSuccess(it: JSONObject) {
                    var mView = mView ?: return
                    if (it.getIntValue("code") == 0) {
                        if (bioType.isNullOrBlank()) {
                            mView.onStopLoading()
                            mView.addInPatient()

                            return
                        } else if (bioType == "-1") {
                            mView.onStopLoading()
                            mView.addInPatient()
                            return
                        } else {
                            //已经完成认证
                            if (isCompleteTheCertification) {
                                mView.onStopLoading()
                                mView.addInPatient()
                            } else {
                                if (result != "1") {
                                    mView.onStopLoading()
                                    mView.addInPatient()
                                } else {
                                    // The new inpatientId from the reply's "data" becomes
                                    // autPersonId. agentId and taskId are passed as empty strings,
                                    // which are non-null, so they are still written into the log
                                    // body.
                                    addInpatientAutLog(
                                        "",//执行编号
                                        it.getJSONObject("data").getIntValue("inpatientId").toString() + "",//执行编号
                                        idCard,
                                        mPic,
                                        name,
                                        remarks,
                                        "",//任务ID
                                        visitNo,//住院次数
                                        bioType,
                                        result
                                    )
                                }
                            }
                        }


                    } else {
                        mView.onStopLoading()
                        mView.onError(it.getString("msg") ?: "")
                    }
                }

                override fun onError(it: Throwable) {
                    val mView = mView ?: return
                    mView.onStopLoading()
                    if (it is retrofit2.HttpException && it.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        mView.onError(it.message ?: "")
                    }
                }
            })
    }

    /**
     *
     * @param bioType 验证类型
     */
    fun addInpatientAutLog(
        agentId: String?,//执行编号
        autPersonId: String?,//执行编号
        idCard: String?,
        imgPath: String?,
        name: String?,
        remarks: String?,
        taskId: String?,
        visitNo: String?,
        bioType: String?,
        result: String?
    ) {
        // Builds the verification-log body. agentId, imgPath and taskId are added only when
        // non-null, and remarks likewise. userId and deptId come from App, and identifyTime is the
        // current time.
        var json = JSONObject()

        agentId?.let { json["agentId"] = it }
        json["autPersonId"] = autPersonId
        json["bioType"] = bioType
        json["deptId"] = App.getOfficeId()
        json["idCard"] = idCard
        json["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
        // The image file is read and encoded synchronously in the caller. When reached through
        // addInPatient's onSuccess, that happens on the main thread. An unreadable path yields an
        // empty string.
        imgPath?.let { json["imgPath"] = imageToBase64(it) }
        json["name"] = name
        if (remarks != null) {
            json["remarks"] = remarks
        }
        json["result"] = result
        taskId?.let { json["taskId"] = it }

        json["userId"] = App.getUserID()
        json["visitNo"] = visitNo
        val body =RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            json.toJSONString()
        )
        myService.addInpatientAutLog(
            body
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                // A successful log ends in the same view.addInPatient callback as the paths that
                // skip logging, so the view sees one completion signal either way.
                override fun onSuccess(it: JSONObject) {
                    val mView = mView ?: return
                    mView.onStopLoading()

                    if (it.getIntValue("code") == 0) {
                        mView.addInPatient()
                    } else {
                        mView.onError(it.getString("msg") ?: "")
                    }
                }

                // If the log request fails, the admission already saved by addInPatient stays
                // saved. The view only receives the error or the 401 toast.
                override fun onError(it: Throwable) {
                    val mView = mView ?: return
                    mView.onStopLoading()
                    if (it is retrofit2.HttpException && it.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        mView.onError(it.message ?: "")
                    }
                }

            })
    }

    /**
     * An empty path returns "" without touching the file system, and so does any read failure, so
     * callers cannot tell a missing file from an empty one.
     */
    fun imageToBase64(path: String): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var `is`: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        // The whole file is read into one buffer sized by available() and then encoded. With
        // NO_CLOSE as the only flag, encodeToString uses standard padded output with line breaks,
        // because NO_WRAP is not set.
        try {
            `is` = FileInputStream(path)
            //创建一个字节数组
            data = ByteArray(`is`.available())
            //读取数组
            `is`.read(data)
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE)
        } catch (e: Exception) {
            // Any exception is only printed, so result stays null and becomes "" below.
            e.printStackTrace()
        } finally {
            // The stream is closed on every path once it was opened. An IOException during close
            // is printed and ignored.
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // A null result, left when opening, reading or encoding threw, is turned into "".
        return result ?: ""
    }
}
