/*
 * On each broadcast, runs two independent pipelines, one for identify records and one for
 * diagnosis records. Each reads its stored records on an io thread and receives them on the main
 * thread. It then hands them to an upload routine that posts each record to WebServiceModel on an
 * io thread, deleting the local copy once the server accepts it. Each upload starts only from its
 * read's onSuccess, so reads always precede uploads. Results surface only as toasts.
 */
package com.welrevel.znitproject.main.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class AutoUploadReceiver : BroadcastReceiver() {
    /**
     * Context and intent are ignored; both chains start without waiting for each other, and no
     * Disposable is kept, so nothing cancels them once started.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        //通知上传记录
        getAllAuditsRecord()
        getAllAuditsRecordForDesigated()

    }

    /**
     * 获取全部认证记录
     */
    private fun getAllAuditsRecord(){
        // The local read runs off the main thread, and the list is delivered on the main thread
        // before the upload chain starts its own io work.
        Single.create(SingleOnSubscribe<List<IdentifyRecord>> { it.onSuccess(LitePalModel.getAllIdentifyRecordForAsc()) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SingleObserver<List<IdentifyRecord>>{
                override fun onSuccess(t: List<IdentifyRecord>) {
                    autoUploadIdentifyRecord(t)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    // A 401 HttpException gets a re-login toast; every other error gets a fixed
                    // read-failure toast.
                    if (e is HttpException && e.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else {
                        ToastUitl.showShort("获取本地认证记录失败")
                    }
                    e.printStackTrace()
                }

            })
    }

    /**
     * 获取全部诊疗记录
     */
    private fun getAllAuditsRecordForDesigated() {
        Single.create(SingleOnSubscribe<List<DiagnosisRecord>> { it.onSuccess(LitePalModel.getAllDiagnosisRecordASC()) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SingleObserver<List<DiagnosisRecord>>{
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    if (e is HttpException && e.code() == 401) {
                        ToastUitl.showShort("请重新登陆")
                    } else{
                        // Unlike the identify chain, the error's own message is shown, or an empty
                        // string when it has none.
                        ToastUitl.showShort(e.message?:"")
                    }
                    e.printStackTrace()
                }

                override fun onSuccess(t: List<DiagnosisRecord>) {
                    lLoadDiagnosisRecord(t)
                }

            })
    }

    /**
     * 上传诊疗记录
     */
    private fun lLoadDiagnosisRecord(mRecordList: List<DiagnosisRecord>) {
        // An empty list starts nothing, so no completion toast appears.
        if (mRecordList.isNotEmpty()) {
            Observable.create(ObservableOnSubscribe<Int> {
                for ((index, record) in mRecordList.withIndex()) {
                    // Emits 1-based progress before each record, e.g. 1, 2, 3 for three records;
                    // onNext below discards it.
                    it.onNext(index + 1)
                    // Type "3" records go to a separate endpoint and need name, taskId, idCard,
                    // treatmentRecordId, biotype and checkTimeStr non-null; a null throws, ending
                    // the stream through onError and skipping the remaining records.
                    if ("3" == record.recordType) {
                        val line = WebServiceModel.saveHospitalTreatmentRegularRecord(
                            record.name!!, record.taskId!!, record.idCard!!,
                            record.treatmentRecordId!!,
                            record.biotype!!, record.checkTimeStr!!, record.photo, record.remarks
                        )
                        // The local record is deleted only for codes "1000" or "1001"; any other
                        // code keeps it for the next broadcast.
                        if ("1001" == line.code || "1000" == line.code) {
                            record.delete()
                        }
                    } else if (WebServiceModel.upLoadDiagnosisRecord(record)) {
                        record.delete()
                        if (!TextUtils.isEmpty(record.taskId)) {
                            LitePalModel.deleteInDiagnosisPerson(
                                record.taskId!!,
                                record.personId!!
                            )
                        }
                    }
                }
                // Reached only if no upload threw. An exception mid-loop leaves already-deleted
                // records gone and the rest stored for a later retry.
                it.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onComplete() {
                        ToastUitl.showShort("上传诊疗记录完成")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Int) {
                    }

                    // An HttpException other than 401 is dropped without any toast.
                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        } else {
                            ToastUitl.showShort(e.message ?: "未知错误")
                        }
                    }
                })


        }
    }

    /**
     * 自动上传认证记录
     */
    private fun autoUploadIdentifyRecord(mRecordList: List<IdentifyRecord>) {
        if (mRecordList.isNotEmpty()) {
            Observable.create(ObservableOnSubscribe<Int> {
                for ((index, record) in mRecordList.withIndex()) {
                    it.onNext(index+1)
                    // Same rule as diagnosis uploads: only an accepted record is deleted, together
                    // with its hospital person entry when a taskId exists.
                    if (WebServiceModel.upLoadIdentifyRecord(record)) {
                        record.delete()
                        if (!TextUtils.isEmpty(record.taskId)) {
                            LitePalModel.deleteInHospitalPerson(record.taskId!!, record.personId!!)
                        }
                    }
                }
                it.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onComplete() {
                        // Shown once after the whole list is processed, even if some records were
                        // not accepted and stay stored.
                        ToastUitl.showShort("上传住院记录完成")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Int) {

                    }

                    override fun onError(e: Throwable) {
                        if (e is HttpException) {
                            if (e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            }
                        }else{
                            ToastUitl.showShort(e.message?:"未知错误")
                        }
                    }
                })
        }

    }

    companion object {
        /**
         * Compile-time string constant; nothing in this class reads it.
         */
        const val AUTO_UPLOAD_RECEIVER = "auto_upload_receiver"
    }
}
