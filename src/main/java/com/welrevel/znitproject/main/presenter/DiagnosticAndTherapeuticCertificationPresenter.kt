/*
 * Presenter that loads a person's finger-vein templates and face images by ID card, loads the
 * hospital's certification log and vein info, loads the hospital's disease list, and submits a
 * two-step diagnosis sign-in. Each request runs on the IO scheduler and delivers its result on the
 * main thread. Results reach the view through loading start and stop calls, a result callback, or
 * onError. The vein and face queries read the local LitePal tables instead of the server when no
 * network is available. For sign-in, theMedicalCertificationProgramHasBeenAdded posts the plan
 * first, and its response supplies the diaAutLogIds and visitNo that diagnosisSignIn needs.
 */
package com.welrevel.znitproject.main.presenter

import android.annotation.SuppressLint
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
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.view.DiagnosticAndTherapeuticCertificationView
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
 * Every callback reaches the view through mView?.let, so a result that arrives while mView is null
 * is dropped without error. Server replies are read as JSON objects with "code" (0 means success),
 * "data" and "msg".
 */
class DiagnosticAndTherapeuticCertificationPresenter(mView: DiagnosticAndTherapeuticCertificationView) : MvpBasePresenter<DiagnosticAndTherapeuticCertificationView>(mView) {

    /**
     * Created on first use from the RetrofitUtils singleton, and shared by every request in this
     * presenter.
     */
    private val myService: Service by lazy { RetrofitUtils.getInstance().service }
    
    /**
     * 诊疗认证模板指静脉查询
     * */
    @SuppressLint("CheckResult")
    fun getVein(idCard: String) {
        // mView!! throws if the view is already null when this is called. The loader is started
        // before the branch, so both the offline path and the online path must end in
        // onStopLoading.
        mView!!.onStartLoading("正在查询信息")
        // Chooses the data source: the local database when offline, the server otherwise.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            // 无网络时查询本地数据库
            Single.create<List<Vein>> { it.onSuccess(LitePal.where("idCard = ?", idCard).find(Vein::class.java)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<Vein>> {
                        // The Disposable is not kept, so this presenter cannot cancel a query that
                        // is in flight.
                        override fun onSubscribe(d: Disposable) {}
                        // A person with no stored templates still gets a callback, with an empty
                        // list. toMutableList matches the MutableList that the online path passes
                        // to the same view method.
                        override fun onSuccess(data: List<Vein>) {
                            mView?.let {
                                it.onStopLoading()
                                it.getVeinTemplates(data.toMutableList())
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                it.onStopLoading()
                                // Offline, an HTTP 401 only shows the re-login toast. Any other
                                // HttpException only stops the loader and sends no error message
                                // to the view.
                                if (e is HttpException) {
                                    val code = e.code()
                                    if (code == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    }
                                } else {
                                    it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }

                    })
        } else {
            // The online query returns the raw JSON envelope, which is unpacked in onSuccess.
            myService.getVein(idCard)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(data: JSONObject) {
                            mView?.let {
                                it.onStopLoading()
                                // fastjson's getIntValue yields 0 when "code" is absent, so a
                                // reply without a code takes the success branch.
                                if (data.getIntValue("code") == 0) {
                                    // 请求成功，处理响应数据
                                    //解析结果
                                    val veins: MutableList<Vein> = data.getJSONArray("data")?.toJavaList(Vein::class.java) ?: mutableListOf()
                                    // If "data" is missing, the view receives an empty list rather
                                    // than an error.
                                    it.getVeinTemplates(veins)
                                } else {
                                    //展示错误信息
                                    it.onError(data.getString("msg") ?: "指静脉信息查询失败")
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                it.onStopLoading()
                                // Online, a 401 shows only the re-login toast, with no onError.
                                // Any other failure goes to onError with the exception message, or
                                // the fixed text when the message is null.
                                if (e is HttpException) {
                                    val code = e.code()
                                    if (code == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    } else {
                                        it.onError(e.message ?: "指静脉信息查询失败")
                                    }
                                } else {
                                    it.onError(e.message ?: "指静脉信息查询失败")
                                }
                            }
                        }

                    })
        }
    }

    /**
     * 诊疗认证模板面部识别查询
     * */
    @SuppressLint("CheckResult")
    fun getFace(idCard: String) {
        // Follows the same offline and online pattern as getVein, but reads Face records and
        // delivers them to getFaceImg.
        mView!!.onStartLoading("正在查询信息")
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            // 无网络时查询本地数据库
            Single.create<List<Face>> { it.onSuccess(LitePal.where("idCard = ?", idCard).find(Face::class.java)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<Face>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(data: List<Face>) {
                            mView?.let {
                                it.onStopLoading()
                                // No matches offline means an empty list is sent, not an error.
                                it.getFaceImg(data.toMutableList())
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                it.onStopLoading()
                                if (e is HttpException) {
                                    val code = e.code()
                                    if (code == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    }
                                } else {
                                    it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }

                    })
        } else {
            myService.getFace(idCard)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(data: JSONObject) {
                            mView?.let {
                                it.onStopLoading()
                                if (data.getIntValue("code") == 0) {
                                    // 请求成功，处理响应数据
                                    //解析结果
                                    val faces: MutableList<Face> = data.getJSONArray("data")?.toJavaList(Face::class.java) ?: mutableListOf()
                                    // A missing "data" array gives an empty list, as in getVein.
                                    it.getFaceImg(faces)
                                } else {
                                    //展示错误信息
                                    it.onError(data.getString("msg") ?: "指静脉信息查询失败")
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                it.onStopLoading()
                                // A 401 is handled by the toast alone. Other HTTP errors and
                                // non-HTTP errors both reach onError.
                                if (e is HttpException) {
                                    val code = e.code()
                                    if (code == 401) {
                                        ToastUitl.showShort("请重新登陆")
                                    } else {
                                        it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                    }
                                } else {
                                    it.onError(e.message ?: "查询待鉴定的工伤人员列表失败")
                                }
                            }
                        }

                    })
        }
    }

    /**
     * 获取定点医院的认证信息及人员信息
     * */
    @SuppressLint("CheckResult")
    fun getDiaAutLogInfoAndVeinInfo(idCard: String, index: Int) {
        // This method does not start the loader. idCard and index are not sent to the server; they
        // are handed back to the view with the result so it can tell which request the result
        // belongs to.
        myService.getDiaAutLogInfoAndVeinInfo(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(data: JSONObject) {
                        mView?.let {
                            // The success branch does not stop the loader itself; when "data" is
                            // present, the view callback is the only call made.
                            if (data.getIntValue("code") == 0) {
                                val result = data.getJSONObject("data")
                                // If "data" is null while code is 0, the view gets no callback;
                                // only the loading indicator is stopped.
                                if (result != null) {
                                    // Only reached when code is 0 and "data" is a JSON object.
                                    it.getDiaAutLogInfoAndVeinInfo(result, idCard, index)
                                } else it.onStopLoading()
                            } else {
                                // 服务异常
                                it.onStopLoading()
                                // A non-zero code with no "msg" sends an empty string to onError.
                                it.onError(data.getString("msg") ?: "")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            it.onStopLoading()
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    it.onError(e.message ?: "")
                                }
                            } else {
                                it.onError(e.message ?: "")
                            }
                        }
                    }

                })
    }

    @SuppressLint("CheckResult")
    fun getZniDiaList() {
        // The hospital ID comes from App, so no argument is needed. No loader is started here,
        // though onStopLoading is called on every outcome.
        myService.getZniDiaList(App.getHospitalId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(data: JSONObject) {
                        mView?.let {
                            if (data.getIntValue("code") == 0) {
                                // The whole response envelope goes to the view, not just its
                                // "data" field.
                                it.getZniDiaList(data)
                            } else {
                                //展示错误信息
                                it.onError(data.getString("msg") ?: "")
                            }
                            // Runs after either branch, so the loader stops on success and on a
                            // server-reported error alike.
                            it.onStopLoading()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            it.onStopLoading()
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    it.onError(e.message ?: "")
                                }
                            } else {
                                it.onError(e.message ?: "")
                            }
                        }
                    }

                })
    }
    
    /**
     * 病种选择（诊疗认证计划添加）
     * */
    @SuppressLint("CheckResult")
    fun theMedicalCertificationProgramHasBeenAdded(ids: Array<Int>, bioType: String, idCard: String, imgPath: String?, name: String, remarks: String?, result: String) {
        // This is the first step of sign-in. The arguments after name are not sent in this
        // request; they are carried through to diagnosisSignIn once the plan has been created.
        mView?.onStartLoading("正在签到")
        val responseMap = JSONObject()
        responseMap["deptId"] = App.getOfficeId() //管理科室的ID
        responseMap["idCard"] =idCard //人员身份证号
        responseMap["name"] = name //人员姓名
        responseMap["hosDeptId"] =App.getHospitalId() //定点医院的ID
        responseMap["userId"] = App.getUserID() //录入人员的ID
        // The Int array is serialized as a JSON array by toJSONString.
        responseMap["diaIds"] = ids //病种IDS
        // The plan is posted as a JSON body, not as form fields.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), responseMap.toJSONString())
        myService.theMedicalCertificationProgramHasBeenAdded(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(data: JSONObject) {
                        mView?.let {
                            if (data.getIntValue("code") == 0) {
                                val dataJson = data.getJSONObject("data")
                                if (dataJson != null) {
                                    val diaAutLogIds = dataJson.getJSONArray("diaAutLogIds")
                                    // Sign-in continues only when diaAutLogIds is non-empty and
                                    // visitNo is non-empty. For example, a reply of
                                    // {"code":0,"data":{"diaAutLogIds":[5,7],"visitNo":""}} stops
                                    // here with the "签到失败" error.
                                    if (!diaAutLogIds.isNullOrEmpty()) {
                                        val visitNo = dataJson.getString("visitNo")
                                        if (!visitNo.isNullOrEmpty()) {
                                            // The loader is not stopped on this path, because
                                            // diagnosisSignIn starts it again and stops it on
                                            // failure. The ID list is re-read from dataJson and
                                            // converted to Array<Int> for the second request.
                                            diagnosisSignIn(dataJson.getJSONArray("diaAutLogIds").toJavaList(Int::class.java).toTypedArray(), bioType, idCard, imgPath, name, remarks, result, dataJson.getString("visitNo"))
                                        } else {
                                            it.onStopLoading()
                                            it.onError("签到失败")
                                        }
                                    } else {
                                        it.onStopLoading()
                                        it.onError("签到失败")
                                    }
                                } else {
                                    it.onStopLoading()
                                    it.onError("签到失败")
                                }
                            } else {
                                it.onStopLoading()
                                it.onError(data.getString("msg") ?: "签到失败")
                            }
                        }
                    }

                    // Unlike the query methods, failures here have no special 401 handling: every
                    // error goes to onError.
                    override fun onError(e: Throwable) {
                        mView?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "签到失败")
                        }
                    }

                })
    }

    /**
     * 签到
     * */
    @SuppressLint("CheckResult")
    fun diagnosisSignIn(ids: Array<Int>, bioType: String, idCard: String, imgPath: String?, name: String, remarks: String?, result: String, visitNo: String) {
        // This is the second step of sign-in. ids here are the diaAutLogIds from the first step's
        // reply, and they are sent as autPersonIds.
        mView?.onStartLoading("正在签到")
        val responseMap = JSONObject()
        responseMap["autPersonIds"] = ids //诊疗认证计划ID列表
        responseMap["bioType"] =bioType //识别终端类型
        responseMap["deptId"] =  App.getOfficeId() //管理科室的ID
        responseMap["idCard"] = idCard //人员身份证号
        // The identification time is the device's current time, formatted with TimeUtil's
        // date-time pattern, when the request is built.
        responseMap["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS) //识别时间
        // imgPath is read and Base64-encoded synchronously on the calling thread, before the
        // request is subscribed. When imgPath is null, the field is omitted from the body.
        if (imgPath != null) {
            responseMap["imgPath"] = imageToBase64(imgPath) //人脸识别图片的编码
        }
        responseMap["name"] = name //人员姓名
        // fastjson's default serialization leaves out null values, so a null remarks does not
        // appear in the JSON body.
        responseMap["remarks"] = remarks //备注
        responseMap["result"] = result //识别结果
        responseMap["userId"] = App.getUserID() //录入人员的ID
        responseMap["visitNo"] = visitNo //就诊流水号
        // The body is built with the same JSON media type as the plan request.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), responseMap.toJSONString())
        myService.diagnosisSignIn(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(data: JSONObject) {
                        mView?.let {
                            if (data.getIntValue("code") == 0) {
                                // On success only the view's diagnosisSignIn callback is made;
                                // this presenter does not call onStopLoading on that path.
                                it.diagnosisSignIn()
                            } else {
                                // 服务异常
                                it.onStopLoading()
                                it.onError(data.getString("msg") ?: "签到失败")
                            }
                        }
                    }

                    // Network and HTTP failures show the exception message, or "签到失败" when the
                    // message is null.
                    override fun onError(e: Throwable) {
                        mView?.let {
                            it.onStopLoading()
                            it.onError(e.message ?: "签到失败")
                        }
                    }

                })
    }
}
