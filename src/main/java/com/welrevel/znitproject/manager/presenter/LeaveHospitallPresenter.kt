/*
 * Fetches inpatient and vein information for an ID card number and hands it to a
 * LeaveHospitalView. getAuditorList shows loading on the view, runs the service call on the IO
 * scheduler and delivers the result on the Android main thread. There, the SingleObserver either
 * passes the response's data object to the view or reports an error. In both cases it then stops
 * loading.
 */
package com.welrevel.znitproject.manager.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.manager.view.LeaveHospitalView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LeaveHospitallPresenter (mView : LeaveHospitalView): MvpBasePresenter<LeaveHospitalView>(
    mView
) {
    /**
     * Built lazily, so the Retrofit service is only fetched when the first request is made and is
     * then reused for every later call.
     */
    private val myService : Service by lazy {
        RetrofitUtils.getInstance().service
    }
    fun getAuditorList(officeId:String, idCard:String, name:String){
        // The !! means that calling this with no view attached throws before any request starts.
        // Only idCard is sent to the service.
        mView!!.run {
            onStartLoading("正在加载……")
            myService.getInpatientInfoAndVeinInfo(idCard) .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onError(e: Throwable) {
                        mView?.run {
                            this.onStopLoading()
                            // A 401 response only shows a short toast asking the user to log in
                            // again and does not call the view's onError. Any other failure passes
                            // the exception message, or the default text when that message is
                            // null.
                            if (e is HttpException && e.code() == 401){
                                ToastUitl.showShort("请重新登陆")
                            }else{
                                this.onError(e.message ?: "获取人员列表失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: JSONObject) {
                        mView.run {
                            this?.run {
                                // A code of 0 marks success. For example, {"code":0,"data":{...}}
                                // sends data to the view, while {"code":1,"msg":"x"} reports "x".
                                if (t.getIntValue("code") == 0){
                                    val data = t.getJSONObject("data")
                                     this.getInpatientInfoAndVeinInfo(data)
                                }else{
                                    this.onError(t.getString("msg") ?: "获取人员列表失败")
                                }
                                // Loading stops after either branch, but only while a view is
                                // still attached.
                                this.onStopLoading()
                            }
                        }
                    }
                })
        }

    }
}
