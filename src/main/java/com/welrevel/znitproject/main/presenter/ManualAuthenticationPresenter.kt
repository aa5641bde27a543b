/*
 * Records a manual identity check or a diagnosis check for a person. Each method first builds an
 * IdentifyRecord or DiagnosisRecord from the view's inputs. Offline, the record is saved straight
 * to local storage. Online, it is uploaded through WebServiceModel on an IO thread, and the
 * outcome is handled on the main thread, with a local save as the fallback when the upload fails.
 * Every outcome except a 401 is reported through the view's onSaveRecordResult. The online path
 * wraps the upload in onStartLoading and onStopLoading.
 */
package com.welrevel.znitproject.main.presenter

import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.view.ManualAuthenticationView
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import retrofit2.HttpException

/**
 * 手动认证
 */

class ManualAuthenticationPresenter(mView: ManualAuthenticationView) : MvpBasePresenter<ManualAuthenticationView>(mView) {

    /**
     * One formatter shared by both builders (for checkTimeStr) and by the result callbacks (for
     * the time shown to the view).
     */
    private val mDateFormat = getDefaultDateFormat()

    /**
     *  保存人员信息
     */
    fun saveRecord(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        ,room:String?
        , bed:String?
        , offLine: Boolean
    ) {
        // Captured once, before any upload, so the time reported to the view is when this method
        // was called, not when the upload finished.
        val currentTimeMillis = System.currentTimeMillis()
        // Offline path: the record is saved locally with type 103, which getRecord turns into
        // biotype "4".
        if (offLine) {
            val manualSuccess =
                saveLocalRecord(
                    personId,taskId, mIdCard, mName, mPic, remark, 103,room,bed)

            // A failed local save reports failure with a message and returns, so no success result
            // follows.
            if (!manualSuccess) {
                mView?.onSaveRecordResult(false, false,"认证记录本地保存失败", offLine)
                return
            }
            mView?.onSaveRecordResult(false, true,null, offLine,mDateFormat.format(currentTimeMillis))
        } else {
            // This loading state is cleared by onStopLoading, which is the first thing both
            // observer callbacks do.
            mView?.onStartLoading("正在联网上传……")
            // RxJava routes an exception thrown inside this lambda to onError. Turning a false
            // upload result into an error sends both a rejected upload and a thrown exception to
            // the same local-save fallback.
            Single.create<Boolean> {
                val success = WebServiceModel.upLoadIdentifyRecord(getRecord(personId,taskId,mIdCard, mName, mPic, remark, 103,room,bed))
                if (success) it.onSuccess(success) else it.onError(RuntimeException("上传失败"))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<Boolean> {
                    // Upload succeeded, so nothing is stored locally. offLine is false on this
                    // path.
                    override fun onSuccess(o: Boolean) {
                        mView?.apply {
                            onStopLoading()
                            onSaveRecordResult(
                                false,
                                true,
                                null,
                                offLine,
                                mDateFormat.format(currentTimeMillis)
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // A 401 shows a re-login toast and returns from onError, because apply
                            // is inline. Nothing is saved locally and onSaveRecordResult is not
                            // called, so the view only sees onStopLoading.
                            if (e is HttpException && e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                                return
                            }
                            // Any other error, including the synthetic "上传失败", falls back to a
                            // local save. The record is rebuilt here, so its checkTimeStr is the
                            // time of the fallback.
                            val manualSuccess = saveLocalRecord(
                                personId, taskId, mIdCard, mName, mPic, remark, 103,room,bed)

                            if (!manualSuccess) {
                                mView?.onSaveRecordResult(false, false,"认证记录本地保存失败", true)
                                return
                            }
                            // Reported with offLine true even though the caller asked for online,
                            // so the view treats the record as stored offline.
                            mView?.onSaveRecordResult(false, true,null, true,mDateFormat.format(currentTimeMillis))
                        }

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        }


    }

    /**
     *  保存问诊人员状态
     */
    fun saveDiagnosisRecord(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        ,mDiease:String?
        ,mTreatmentRecordId:String?
        , offLine: Boolean
    ) {
        // Same flow as saveRecord, but for DiagnosisRecord, plus a local cleanup after a
        // successful upload.
        val currentTimeMillis = System.currentTimeMillis()
        if (offLine) {
            val manualSuccess =
                saveLocalDiagnosisRecord(
                    personId,taskId, mIdCard, mName, mPic, remark, 103,mDiease,mTreatmentRecordId)

            if (!manualSuccess) {
                // Both offline results pass true as the offline flag, which here equals offLine.
                mView?.onSaveRecordResult(false, false,"认证记录本地保存失败", true)
                return
            }
            mView?.onSaveRecordResult(false, true,null, true,mDateFormat.format(currentTimeMillis))
        } else {
            mView?.onStartLoading("正在联网上传……")
            Single.create<Boolean> {
                val success = WebServiceModel.upLoadDiagnosisRecord(getRecordDiagnosis(personId,taskId,mIdCard, mName, mPic, remark, 103,mDiease,mTreatmentRecordId))
                if (success) it.onSuccess(success) else it.onError(RuntimeException("上传失败"))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<Boolean> {
                    override fun onSuccess(o: Boolean) {
                        mView?.apply {
                            onStopLoading()
                            // Runs only after a successful upload. taskId and personId must be
                            // non-null here, or !! throws on the main thread before the result is
                            // reported. The local-save fallback in onError does not make this
                            // call.
                            LitePalModel.deleteInDiagnosisPerson(taskId!!,personId!!)
                            onSaveRecordResult(
                                false,
                                true,
                                null,
                                offLine,
                                mDateFormat.format(currentTimeMillis)
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // Same 401 handling as in saveRecord: no local save and no result
                            // callback.
                            if (e is HttpException && e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                                return
                            }
                            // Non-401 failures save the diagnosis locally. The record is rebuilt,
                            // so the stored time is the time of the fallback.
                            val manualSuccess = saveLocalDiagnosisRecord(
                                personId, taskId, mIdCard, mName, mPic, remark, 103,mDiease,mTreatmentRecordId)

                            if (!manualSuccess) {
                                mView?.onSaveRecordResult(false, false,"认证记录本地保存失败", true)
                                return
                            }
                            mView?.onSaveRecordResult(false, true,null, true,mDateFormat.format(currentTimeMillis))
                        }

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        }


    }

    /**
     * 保存认证记录到本地
     */
    private fun saveLocalRecord(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        , type: Int
        ,room:String?
        , bed:String?
    ): Boolean {
        // Builds a fresh record and returns the entity's save() result unchanged. A false result
        // makes the callers report "认证记录本地保存失败".
        val record = getRecord(personId,taskId,mIdCard, mName, mPic, remark, type,room,bed)
        return record.save()
    }

    /**
     * 保存认证问诊记录到本地
     */
    private fun saveLocalDiagnosisRecord(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        , type: Int
        ,mDiease:String?
        ,mTreatmentRecordId:String?
    ): Boolean {
        // Diagnosis counterpart of saveLocalRecord. The record comes from getRecordDiagnosis, so
        // it carries disease and treatmentRecordId instead of room and bed.
        val record = getRecordDiagnosis(personId,taskId,mIdCard, mName, mPic, remark, type,mDiease,mTreatmentRecordId)
        return record.save()
    }

    /**
     * 获取问诊实体
     */
    private fun getRecordDiagnosis(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        , type: Int
        ,mDiease:String?
        ,mTreatmentRecordId:String?
    ): DiagnosisRecord {
        val record = DiagnosisRecord()
        record.personId = personId
        record.taskId = taskId
        record.idCard = mIdCard
        record.name = mName
        record.disease = mDiease
        record.treatmentRecordId = mTreatmentRecordId
        // Stamped when the record is built, not when the caller's currentTimeMillis was taken. On
        // the online path the two can differ by the upload time.
        record.checkTimeStr = mDateFormat.format(Date())
        // 认证方式转换为上传用的类型值
        record.biotype = when (type) {
            // For example, the callers in this class always pass 103, so biotype is stored as "4".
            // Any type other than 101, 102 or 103 throws before the record is returned.
            101 -> 1.toString()
            102 -> 2.toString()
            103 -> 4.toString()
            else -> throw RuntimeException("无此认证方式")
        }
        record.photo = mPic
        record.remarks = remark
        // The operator is read from App when the record is built. A rebuilt fallback record
        // therefore takes whatever user ID is current at that moment.
        record.operatorId = App.getUserID()
        return record
    }

    /**
     * 获取实体
     */
    private fun getRecord(
        personId: String?
        , taskId: String?
        , mIdCard: String?
        , mName: String?
        , mPic: String?
        , remark: String
        , type: Int
        ,room:String?
        , bed:String?
    ): IdentifyRecord {
        // Fills the same common fields as getRecordDiagnosis, using the same type mapping and
        // timestamp rule, but sets room and bed instead of the diagnosis fields.
        val record = IdentifyRecord()
        record.personId = personId
        record.taskId = taskId
        record.idCard = mIdCard
        record.name = mName
        record.checkTimeStr = mDateFormat.format(Date())
        // 认证方式转换为上传用的类型值
        record.biotype = when (type) {
            101 -> 1.toString()
            102 -> 2.toString()
            103 -> 4.toString()
            else -> throw RuntimeException("无此认证方式")
        }
        // room and bed are copied as given, null included. Only this identity record has these
        // fields.
        record.room = room
        record.bed = bed
        record.photo = mPic
        record.remarks = remark
        record.operatorId = App.getUserID()
        return record
    }
}
