/*
 * Presenter that records manual identity checks for a ChronicManualAuthenticationView and reports
 * progress and results back to it. saveDesigatedRecord and saveRecord run a blocking
 * WebServiceModel call on an io thread and deliver the outcome on the main thread. If the
 * designated-record upload fails, the record is stored locally as a DiagnosisRecord instead. The
 * two manualAuthentication methods first check connectivity. Offline, they upsert a local
 * CertificationDetails row keyed by idCard and certificationType; online, they post a JSON body
 * and clear that card's local rows on code 0. Every callback re-checks mView for null, and loading
 * is stopped before any result is shown.
 */
package com.welrevel.znitproject.main.presenter

import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.main.bean.CertificationDetails
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.Inspectors
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.view.ChronicManualAuthenticationView
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.utils.Util
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.litepal.LitePal
import retrofit2.HttpException
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date

class ChronicManualAuthenticationPresenter(mView: ChronicManualAuthenticationView) :
    MvpBasePresenter<ChronicManualAuthenticationView>(mView) {
    /**
     * Built on first use, so a call that takes only an offline branch never creates the Retrofit
     * service.
     */
    private val myService: Service by lazy { RetrofitUtils.getInstance().service }
    /**
     * Shared formatter used by getRecord for the local check time; the upload in
     * saveDesigatedRecord formats its time with a fresh instance instead.
     */
    private val mDateFormat = getDefaultDateFormat()
    fun saveDesigatedRecord(
        name: String?,
        officeId: String?,
        idCard: String?,
        treatmentItem: String?,
        mPic: String?,
        remark: String
    ) {
        // The same loading message is shown twice in a row before the work starts.
        mView?.onStartLoading("正在上传认证记录……")
        mView?.onStartLoading("正在上传认证记录……")
        // The blocking web call runs inside create, so subscribeOn(Schedulers.io()) keeps it off
        // the main thread. A null name, officeId, idCard or treatmentItem throws at its !! inside
        // the emitter, and Single.create routes that to onError.
        Single.create(SingleOnSubscribe<DesigatedPersonnelRecord> { emitter ->
            val checkTime =
                getDefaultDateFormat().format(Date())
            // bioType "4" is sent together with the current time, formatted when the work runs
            // rather than when the method is called.
            emitter.onSuccess(
                WebServiceModel.saveHospitalTreatmentRegularRecord(
                    name!!,
                    officeId!!,
                    idCard!!,
                    treatmentItem!!,
                    "4",
                    checkTime,
                    mPic,
                    remark
                )
            )
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<DesigatedPersonnelRecord> {
                override fun onSubscribe(d: Disposable) {}
                // The record returned by the service is passed straight to the view with a true
                // flag.
                override fun onSuccess(t: DesigatedPersonnelRecord) {
                    if (null != mView) {
                        mView!!.onStopLoading()
                        //入院指定人员认证提交成功
                        mView!!.onSaveRecordDesigatedResult(true, t)
                    }
                }

                // Any failure lands here, whether from the network or from a null argument, and
                // the data is then saved locally. The view always gets false and a null record;
                // only the message tells whether the local save worked.
                override fun onError(e: Throwable) {
                    if (null != mView) {
                        mView!!.onStopLoading()
                    }
                    //如果记录保存失败，可能是网络原因，则保存到本地数据库中
                    if (!saveLocalDiagnosisRecord(
                            name,
                            officeId,
                            idCard,
                            treatmentItem,
                            mPic,
                            remark
                        )
                    ) {
                        if (null != mView) mView!!.onSaveRecordDesigatedResult(
                            false,
                            null,
                            "认证记录本地保存失败"
                        )
                    } else {
                        if (null != mView) mView!!.onSaveRecordDesigatedResult(
                            false,
                            null,
                            "认证记录本地保存成功"
                        )
                    }
                }
            })
    }

    //存储本地诊断记录
    private fun saveLocalDiagnosisRecord(
        name: String?,
        officeId: String?,
        idCard: String?,
        treatmentItem: String?,
        mPic: String?,
        remark: String?
    ): Boolean {
        // Returns LitePal's save() result, so false means the row was not written.
        return getRecord(name, officeId, idCard, treatmentItem, mPic, remark).save()
    }

    /**
     * Builds an unsaved DiagnosisRecord with the time taken now. officeId goes into taskId and
     * treatmentItem into treatmentRecordId. biotype "4" matches the uploaded value, and recordType
     * is fixed at "3".
     */
    private fun getRecord(
        name: String?,
        officeId: String?,
        idCard: String?,
        treatmentItem: String?,
        mPic: String?,
        remark: String?
    ): DiagnosisRecord {
        val data = DiagnosisRecord()
        data.name = name
        data.taskId = officeId
        data.idCard = idCard
        data.treatmentRecordId = treatmentItem
        data.checkTimeStr = mDateFormat.format(Date())
        data.biotype = "4"
        data.photo = mPic
        data.remarks = remark
        data.recordType = "3"
        return data
    }

    /**
     * Uploads a status change for an existing chronic record, with bioType "4". The view's
     * onSaveRecordResult takes no argument on success and takes a message on failure.
     */
    fun saveRecord(personState: String?, recordId: String?, mPic: String?, remark: String) {
        mView?.onStartLoading("正在上传认证记录……")
        Completable.create { emitter ->
            val stateCode: String
            // Maps the view's state to the uploaded code: "0" becomes "1" and "1" becomes "2". Any
            // other value, null included, throws. Completable.create routes that to onError, so
            // the view sees "错误的状态码:" followed by the value as the message.
            stateCode = when (personState) {
                "0" -> "1"
                "1" -> "2"
                else -> throw RuntimeException("错误的状态码:$personState")
            }
            // A null recordId throws here and follows the same onError path; nothing is uploaded.
            WebServiceModel.saveChronicRecord(
                stateCode,
                recordId!!,
                "4",
                mPic,
                remark
            )
            // Completion is signalled only after saveChronicRecord returns without throwing.
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    if (null != mView) {
                        mView!!.onStopLoading()
                        mView!!.onSaveRecordResult()
                    }
                }

                override fun onError(e: Throwable) {
                    if (null != mView) {
                        mView!!.onStopLoading()
                        // On HTTP 401 only a toast asks the user to log in again. The view's
                        // result callback is not called, although loading has already been
                        // stopped.
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else {
                            mView!!.onSaveRecordResult(
                                e.message ?: "上传失败"
                            )
                        }
                    }
                }
            })
    }

    /**
     * 其他认证
     * */
    fun manualAuthenticationInjury(
        agentId: String?,
        autPersonId: String?,
        idCard: String?,
        imgPath: String?,
        name: String?,
        remarks: String?,
        taskId: String?
    ) {
        // Each branch below ends by stopping the loading indicator, either right away when offline
        // or in a callback when online.
        mView?.onStartLoading("开始认证...")
        // The offline branch runs synchronously on the calling thread, including the Base64 read
        // of the image file.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            //保存到本地
            val certificationDetails = CertificationDetails()
            if (agentId != null) certificationDetails.agentId = agentId
            certificationDetails.autPersonId = autPersonId
            // bioType "3" is used both for the local row and for the uploaded JSON.
            certificationDetails.bioType = "3"
            certificationDetails.deptId = App.getOfficeId()
            certificationDetails.idCard = idCard
            certificationDetails.identifyTime =
                TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            // The image's Base64 text is stored, not its path; an unreadable file stores "".
            if (imgPath != null) certificationDetails.imgPath =
                imageToBase64(imgPath)
            certificationDetails.name = name
            certificationDetails.remarks = remarks
            certificationDetails.taskId = taskId
            certificationDetails.userId = App.getUserID()
            // certificationType "1" marks this flow's rows and is part of the upsert key below;
            // the hospitalization flow uses "2".
            certificationDetails.certificationType = "1"
            certificationDetails.ISAddAgentId = "false"
            certificationDetails.result = "1"
            // This works as an upsert. If a type "1" row exists for this idCard, the update below
            // applies to the type "1" rows. Otherwise a new row is inserted.
            val certificationDetails1 =
                LitePal.where("idCard = ? and certificationType = ?", idCard, "1")
                    .find(
                        CertificationDetails::class.java
                    )
            if (certificationDetails1.isNotEmpty()) certificationDetails.updateAll(
                "idCard = ? and certificationType = ?", idCard, "1"
            ) else certificationDetails.save()

            //保存认证结果到任务中
            val inspectors =
                LitePal.where("idCard = ?", idCard).find(Inspectors::class.java)
            if (inspectors.isNotEmpty()) {
                // Status "2" records the authentication on the task. Only the status is written,
                // to every Inspectors row with this idCard.
                Inspectors().also { it.status = "2" }.updateAll(
                    "idCard = ?", idCard
                )
            }
            mView?.onStopLoading()
            // Offline, success is reported as soon as the row is stored locally, without any
            // upload.
            mView?.onAuthenticationSuccessful()
        } else {
            // The JSON carries the same values as the local row, apart from the local-only
            // certificationType and ISAddAgentId fields.
            val json = JSONObject()
            if (agentId != null) json["agentId"] = agentId
            json["autPersonId"] = autPersonId
            json["bioType"] = "3"
            json["deptId"] = App.getOfficeId()
            json["idCard"] = idCard
            json["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            if (imgPath != null) json["imgPath"] = imageToBase64(imgPath)
            json["name"] = name
            json["remarks"] = remarks
            json["result"] = "1"
            json["taskId"] = taskId
            json["userId"] = App.getUserID()
            // fastjson serializes the map; keys whose value is null, such as a missing name, are
            // left out of the text.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                json.toJSONString()
            )
            myService.certificationDetailsAdd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(objectJSONObject: JSONObject) {
                        if (null != mView) {
                            mView!!.onStopLoading()
                            // Code 0 means the upload was accepted. All CertificationDetails rows
                            // for this idCard are then deleted, whatever their certificationType.
                            // This deletion sits inside the mView null check, so it runs only
                            // while a view is attached.
                            if (objectJSONObject.getIntValue("code") == 0) {
                                LitePal.deleteAll(
                                    CertificationDetails::class.java,
                                    "idCard = ?", idCard
                                )
                                mView!!.onAuthenticationSuccessful()
                            } else {
                                // getString gives null when the response has no "msg", and "" is
                                // shown instead.
                                mView!!.onError(
                                    if (objectJSONObject.getString("msg") != null) objectJSONObject.getString(
                                        "msg"
                                    ) else ""
                                )
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (null != mView) {
                            mView!!.onStopLoading()
                            // As in saveRecord, a 401 only shows the login toast and does not call
                            // the view's onError.
                            if (e is HttpException && e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView!!.onError(
                                    e.message ?: ""
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * 住院认证
     * */
    fun manualAuthenticationHospitalization(
        agentId: String?,
        autPersonId: String?,
        idCard: String?,
        imgPath: String?,
        name: String?,
        remarks: String?,
        taskId: String?,
        visitNo: String?
    ) {
        // Same flow as manualAuthenticationInjury, but with certificationType "2", a visitNo on
        // the local row and its own upload endpoint. No Inspectors status is updated here.
        mView?.onStartLoading("开始认证...")
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            //保存到本地
            val certificationDetails = CertificationDetails()
            if (agentId != null) certificationDetails.agentId = agentId
            certificationDetails.autPersonId = autPersonId
            certificationDetails.bioType = "3"
            certificationDetails.deptId = App.getOfficeId()
            certificationDetails.idCard = idCard
            certificationDetails.identifyTime =
                TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            if (imgPath != null) certificationDetails.imgPath =
                imageToBase64(imgPath)
            certificationDetails.name = name
            certificationDetails.remarks = remarks
            certificationDetails.taskId = taskId
            certificationDetails.userId = App.getUserID()
            // Key for the upsert below: a row with this idCard and type "2" is updated, otherwise
            // a new row is saved.
            certificationDetails.certificationType = "2"
            certificationDetails.ISAddAgentId = "false"
            certificationDetails.visitNo = visitNo
            certificationDetails.result = "1"
            val certificationDetails1 =
                LitePal.where("idCard = ? and certificationType = ?", idCard, "2")
                    .find(
                        CertificationDetails::class.java
                    )
            if (certificationDetails1.isNotEmpty()) certificationDetails.updateAll(
                "idCard = ? and certificationType = ?", idCard, "2"
            ) else certificationDetails.save()
            mView?.onStopLoading()
            mView?.onAuthenticationSuccessful()
        } else {
            val json = JSONObject()
            if (agentId != null) json["agentId"] = agentId
            json["autPersonId"] = autPersonId
            json["bioType"] = "3"
            json["deptId"] = App.getOfficeId()
            json["idCard"] = idCard
            json["identifyTime"] = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS)
            if (imgPath != null) json["imgPath"] = imageToBase64(imgPath)
            json["name"] = name
            json["remarks"] = remarks
            json["result"] = "1"
            json["taskId"] = taskId
            json["userId"] = App.getUserID()
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                json.toJSONString()
            )
            // The body has the same shape as in the injury flow; only the endpoint differs.
            myService.certificationDetailsHospitalizationAdd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(objectJSONObject: JSONObject) {
                        if (null != mView) {
                            mView!!.onStopLoading()
                            // Code 0 deletes every local CertificationDetails row for the card,
                            // including any type "1" row from the other flow.
                            if (objectJSONObject.getIntValue("code") == 0) {
                                LitePal.deleteAll(
                                    CertificationDetails::class.java,
                                    "idCard = ?", idCard
                                )
                                mView!!.onAuthenticationSuccessful()
                            } else {
                                mView!!.onError(
                                    if (objectJSONObject.getString("msg") != null) objectJSONObject.getString(
                                        "msg"
                                    ) else ""
                                )
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (null != mView) {
                            mView!!.onStopLoading()
                            if (e is HttpException && e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView!!.onError(
                                    e.message ?: ""
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * 图片转成string
     */
    fun imageToBase64(path: String): String {
        // Returns "" for an empty path, so callers store "" rather than failing.
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var inputStream: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            // The whole file is read into a single array sized by available() and encoded with
            // android.util.Base64.
            inputStream = FileInputStream(path)
            //创建一个字符流大小的数组。
            data = ByteArray(inputStream.available())
            //写入数组
            inputStream.read(data)
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE)
        } catch (e: Exception) {
            // Any exception, such as a missing file, is only printed; result stays null and the
            // method returns "".
            e.printStackTrace()
        } finally {
            // The stream is closed in finally, so it is released whether the read succeeds or
            // fails.
            if (null != inputStream) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Never returns null: callers get either the encoded text or "".
        return if (result == null) "" else result
    }
}
