/*
 * Loads the locally stored identify records and uploads them. Storage and web-service work runs on
 * the IO scheduler, and results reach IdentifyRecordView on the main thread. getAllAuditsRecord
 * wraps LitePalModel.getAllIdentifyRecord in a Single and passes the list to the view.
 * upLoadAllRecord iterates a caller-supplied list and emits a progress count; for each record the
 * server accepts, it deletes the record and its hospital-person entry. Loading starts before each
 * job and stops on completion or error, and HTTP 401 shows a re-login toast.
 */
package com.welrevel.znitproject.main.presenter

import android.text.TextUtils
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.view.IdentifyRecordView
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class IdentifyRecordPresenter(mView: IdentifyRecordView) :
    MvpBasePresenter<IdentifyRecordView>(mView) {

    fun getAllAuditsRecord() {
        mView?.onStartLoading("正在加载……")
        // Wrapping the read in create moves it onto the IO thread, and any exception it throws
        // arrives in onError.
        val single: Single<List<IdentifyRecord>> = Single.create {
            it.onSuccess(LitePalModel.getAllIdentifyRecord())
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<IdentifyRecord>> {
                override fun onSuccess(t: List<IdentifyRecord>) {
                    mView?.onStopLoading()
                    mView?.onLoadIdentifyRecord(t)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    mView?.let { view ->
                        view.onStopLoading()
                        // A 401 gives only a toast, other HTTP codes produce no view callback, and
                        // non-HTTP errors go to view.onError with the message or a fixed fallback.
                        if (e is HttpException) { //HTTP错误
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            view.onError(e.message ?: "获取本地认证记录失败")
                        }
                        e.printStackTrace()
                    }
                }
            })
    }

    fun upLoadAllRecord(mRecordList: MutableList<IdentifyRecord>) {
        mView?.onStartLoading("正在上传……")
        // Uploads run one after another: for 2 records the view sees 1/2 then 2/2, each count
        // emitted before its upload starts. A thrown exception stops the loop and skips
        // onComplete.
        val observable: Observable<Int> = Observable.create {
            var count = 0
            for (record in mRecordList) {
                count++
                it.onNext(count)
                val uploadResult =
                    WebServiceModel.upLoadIdentifyRecord(record)//同步调用，必须在后台线程中
                // A false result keeps the record locally and moves on to the next one; only
                // exceptions end the run.
                if (uploadResult) {//如果上传成功则删除本地的记录
                    record.delete()
                    // personId must be non-null only when taskId is non-empty, and the
                    // hospital-person row for that pair is deleted.
                    if (!TextUtils.isEmpty(record.taskId)) {
                        LitePalModel.deleteInHospitalPerson(record.taskId!!, record.personId!!)
                    }
                }
            }
            it.onComplete()
        }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                // Success is reported after the loop however many uploads returned false.
                override fun onComplete() {
                    mView?.onStopLoading()
                    mView?.onUpLoadResult(true)
                }

                override fun onNext(t: Int) {
                    // The same loading dialog is reused as a progress label showing the current
                    // index over the list size.
                    mView?.onStartLoading("正在上传认证记录:$t/${mRecordList.size}")
                }

                override fun onError(e: Throwable) {
                    mView?.let { view ->
                        view.onStopLoading()
                        if (e is HttpException) { //HTTP错误
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            view.onUpLoadResult(false, e.message ?: "未知错误")
                        }
                    }
                }
            })
    }

}
