/*
 * Loads the locally stored diagnosis records and uploads them. Storage and web-service work runs
 * on the IO scheduler, and results reach the view on the main thread. getAllAuditsRecord wraps
 * LitePalModel.getAllDiagnosisRecord in a Single and hands the list to the view. upLoadAllRecord
 * walks a caller-supplied list, emits a running count for progress, and deletes each record
 * locally once the server accepts it. Both methods show a loading message before work starts, stop
 * it on success or error, and turn an HTTP 401 into a re-login toast rather than a view error
 * callback.
 */
package com.welrevel.znitproject.main.presenter

import android.text.TextUtils
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.view.IdentifyDiagnosisView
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

class IdentifyDiagnosisPresenter(mView: IdentifyDiagnosisView) :
    MvpBasePresenter<IdentifyDiagnosisView>(mView) {

    fun getAllAuditsRecord() {
        mView?.onStartLoading("正在加载……")
        // The database read sits inside create so it runs on the subscribeOn thread, not the
        // caller's; an exception thrown here is delivered to onError.
        val single: Single<List<DiagnosisRecord>> = Single.create {
            it.onSuccess(LitePalModel.getAllDiagnosisRecord())
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<DiagnosisRecord>> {
                override fun onSuccess(t: List<DiagnosisRecord>) {
                    mView?.onStopLoading()
                    mView?.onLoadDiagnosisRecord(t)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    mView?.let { view ->
                        view.onStopLoading()
                        // A 401 only shows a toast, other HTTP statuses reach no view callback,
                        // and non-HTTP failures go to view.onError with the exception message or a
                        // fixed fallback.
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

    fun upLoadAllRecord(mRecordList: MutableList<DiagnosisRecord>) {
        mView?.onStartLoading("正在上传……")
        // The 1-based index is emitted before each record's upload, so with 3 records the view
        // shows 1/3, 2/3, 3/3 as each starts. An exception from an upload call or a failed !! ends
        // the loop, skips onComplete and goes to onError, leaving later records untouched.
        val observable: Observable<Int> = Observable.create {
            var count = 0
            for (record in mRecordList) {
                count++
                it.onNext(count)
                // Records with recordType "3" go to saveHospitalTreatmentRegularRecord, whose
                // listed fields must be non-null, while photo and remarks are passed as they are.
                if ("3" == record.recordType) {
                    val result = WebServiceModel.saveHospitalTreatmentRegularRecord(
                        record.name!!,
                        record.taskId!!,
                        record.idCard!!,
                        record.treatmentRecordId!!,
                        record.biotype!!,
                        record.checkTimeStr!!,
                        record.photo,
                        record.remarks
                    )
                    // Response code 1001 or 1000 counts as accepted and deletes the local row; any
                    // other code keeps it in local storage.
                    if ("1001" == result.code || "1000" == result.code) {
                        record.delete()
                    }
                } else {
                    val uploadResult =
                        WebServiceModel.upLoadDiagnosisRecord(record)//同步调用，必须在后台线程中
                    if (uploadResult) {//如果上传成功则删除本地的记录
                        record.delete()
                        // The linked diagnosis-person entry is removed only when taskId is
                        // non-empty, and personId must then be non-null.
                        if (!TextUtils.isEmpty(record.taskId)) {
                            LitePalModel.deleteInDiagnosisPerson(record.taskId!!, record.personId!!)
                        }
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

                // Success is reported once the loop finishes, even if some records were kept
                // locally, since only exceptions reach onError.
                override fun onComplete() {
                    mView?.onStopLoading()
                    mView?.onUpLoadResult(true)
                }

                // onStartLoading is called again to update the loading text to the current index
                // over the list size.
                override fun onNext(t: Int) {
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
