/*
 * Fetches the detail records of one task and passes them to the view. getTaskDetailList shows a
 * loading state, runs the request on an IO thread and delivers the reply on the main thread. The
 * callbacks act only when getMView() returns a view. A reply with code 0 goes to the view as a
 * list, and any other reply or failure becomes an error or a re-login toast.
 */
package com.welrevel.znitproject.main.presenter

import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.main.view.AuditOrderDetailsView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class AuditOrderDetailsPresenter(mVIew: AuditOrderDetailsView) : MvpBasePresenter<AuditOrderDetailsView>(mVIew){

    /**
     * Resolved on first use, so building the presenter makes no network setup.
     */
    private val myService : Service by lazy { RetrofitUtils.getInstance().service }

    fun getTaskDetailList(taskId: String){
        getMView()?.onStartLoading("正在查询病种信息")
        myService.getTaskDetailList(taskId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: JSONObject) {
                    getMView()?.let {
                        // fastjson's getIntValue gives 0 for a missing code, so such a reply is
                        // also treated as success.
                        if (t.getIntValue("code") == 0){
                            val jsonObject = t.getJSONArray("data")
                            // With code 0 but no data array, the view gets no list and only stops
                            // loading.
                            if (jsonObject != null){
                                val list = jsonObject.toJavaList(JSONObject::class.java)
                                it.getTaskDetailList(list)
                            }
                        }else{
                            // The server's msg is shown when present; otherwise a fixed fallback
                            // text is used.
                            it.onError(t.getString("msg") ?: "查询病种信息失败")
                        }
                        // Runs after either branch, so the loading state always ends on a reply.
                        it.onStopLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    getMView()?.let {
                        it.onStopLoading()
                        // A 401 shows a re-login toast instead of reaching the view's onError; any
                        // other failure passes its message, or the fallback text, to onError.
                        if (e is HttpException && e.code() == 401)
                            ToastUitl.showShort("请重新登陆")
                        else
                            it.onError(e.message ?: "查询病种信息失败")
                    }
                }

            })
    }
}
