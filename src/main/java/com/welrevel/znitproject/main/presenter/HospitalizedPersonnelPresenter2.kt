/*
 * Loads the people of an office from the web service or from the local LitePal tables, starts
 * finger-vein or face identification for one of them, and stores the resulting identify record.
 * Each asynchronous step runs its work on the io scheduler, delivers on the main thread, and
 * brackets itself with onStartLoading and onStopLoading on the view, which may already be null
 * when a result arrives. Identification goes in three steps: startIdentifyByZni or
 * startIdentifyByFace fetches the templates and starts a screen under one of the request codes,
 * the host passes the result into onActivityResult, and saveRecord then uploads the record or
 * keeps it locally. downLoadPersonInfoByOffice fills the person, template and face tables that
 * every offline path reads.
 */
package com.welrevel.znitproject.main.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.Toast
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.SPUtils
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.main.bean.AuditorFace
import com.welrevel.znitproject.main.bean.AuditorTemplate
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.view.HospitalizedPersonnelView2
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import org.litepal.LitePal
import org.litepal.extension.saveAll
import retrofit2.HttpException

class HospitalizedPersonnelPresenter2 : MvpBasePresenter<HospitalizedPersonnelView2> {
    companion object {
        /**
         * Request codes that onActivityResult uses to tell a finger-vein result from a face
         * result, so the host must pass its results through unchanged.
         */
        const val CODE_REQUEST_ZNI_IDENTIFY = 1022
        const val CODE_REQUEST_FACE_IDENTIFY = 1023
    }

    /**
     * One formatter for the record timestamps, created in the constructor and shared between the
     * io thread and the main thread, which is why getRecord locks on it.
     */
    private val mDateFormat: SimpleDateFormat

    constructor(mView: HospitalizedPersonnelView2) : super(mView) {
        mDateFormat = getDefaultDateFormat()
    }

    /**
     * Online, the server filters by idCard and office; offline, the whole office is read and then
     * narrowed. For example, idCard "X" keeps only the auditors whose idCard equals "X", while an
     * empty idCard returns everyone in the office.
     */
    fun getAuditorList(officeId: String, idCard: String, isOffline: Boolean) {
        mView!!.onStartLoading("正在加载……")
        Single.create { emitter: SingleEmitter<List<Auditor>> ->
            if (!isOffline) {
                val listLiveData = WebServiceModel.getAuditsListPerson2(idCard, officeId)
                if (listLiveData.data != null) {
                    emitter.onSuccess(listLiveData.data!!)
                } else {
                    // A missing data field becomes an error that carries the server's errorMsg; if
                    // that is null, the observer shows its default text.
                    emitter.onError(Throwable(listLiveData.errorMsg))
                }
            } else {
                val auditorList: MutableList<Auditor> = LitePalModel.getOfficePersons(officeId).toMutableList()
                if (!TextUtils.isEmpty(idCard)) {
                    auditorList.removeAll { auditor1: Auditor -> auditor1.idCard != idCard }
                }
                emitter.onSuccess(auditorList)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<Auditor>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(auditors: List<Auditor>) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    mView!!.onRefreshData(auditors)
                }
            }

            override fun onError(e: Throwable) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    if (e is HttpException) {
                        if (e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        }
                    } else {
                        mView!!.onError(e.message ?: "获取人员列表失败")
                    }
                    // The list is cleared on every error, including a 401, so the view never keeps
                    // rows from a previous office.
                    mView!!.onRefreshData(emptyList<Auditor>())
                }
            }
        })
    }

    fun getAllOfficeList() {
        if (mView != null) {
            mView!!.onStartLoading("正在加载……")
        }
        Single.create { emitter: SingleEmitter<List<OfficeModel>> ->
            val officeModels: MutableList<OfficeModel> = ArrayList()
            // A DatabaseService is opened for this single read and closed before emitting, so no
            // handle outlives the call.
            val databaseService = DatabaseService(App.getAppContext())
            val temp = databaseService.offidList
            officeModels.addAll(temp)
            databaseService.close()
            emitter.onSuccess(officeModels)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<OfficeModel>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(officeModels: List<OfficeModel>) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    mView!!.onGetOfficeModels(officeModels)
                }
            }

            override fun onError(e: Throwable) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    if (e is HttpException) {
                        if (e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        }
                    } else {
                        mView!!.onError(e.message ?: "获取本地机构信息异常")
                    }
                }
            }
        })
    }

    /**
     * Gathers every vein template of the auditor and hands them to identifyByZni; nothing is
     * started when the list is empty.
     */
    fun startIdentifyByZni(auditor: Auditor, activity: Activity, isOffline: Boolean) {
        if (mView != null) {
            mView!!.onStartLoading("正在查询……")
        }
        Single.create { emitter: SingleEmitter<List<String>> ->
            if (isOffline) {
                // Offline templates come from the AuditorTemplate rows that
                // downLoadPersonInfoByOffice saved under this personId, and blank templates are
                // dropped by the filter below.
                val auditorTemplates = LitePal.where("personId = ?", auditor.personId).find(AuditorTemplate::class.java)
                emitter.onSuccess(auditorTemplates.asSequence().filter { !TextUtils.isEmpty(it.template) }.map { it.template!! }.toList())
            } else {
                // A null idCard throws here, inside create, so it reaches onError rather than
                // crashing the caller.
                emitter.onSuccess(WebServiceModel.getVeinTemplate(auditor.idCard!!))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<String?>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(strings: List<String?>) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    if (strings.isEmpty()) {
                        mView!!.onError("未获取到当前人员的指静脉信息")
                    } else {
                        // Each template string becomes one InHospitalPersonZniInfo tied to the
                        // auditor's personId; three templates give three entries.
                        identifyByZni(auditor, ArrayList<InHospitalPersonZniInfo>(strings.size).apply {
                            strings.forEach {
                                InHospitalPersonZniInfo().apply {
                                    personId = auditor.personId
                                    template = it
                                }.also { info ->
                                    add(info)
                                }
                            }

                        }, activity)
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (mView != null) {
                    mView!!.onStopLoading()
                    if (e is HttpException) {
                        if (e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        }
                    } else {
                        mView!!.onError(e.message ?: "指静脉获取失败")
                    }
                }
            }
        })
    }

    /**
     * Packs all templates into one Admin whose lt list holds one NoTemplates per template, so the
     * identify screen compares against this single person only.
     */
    private fun identifyByZni(auditor: Auditor, list: List<InHospitalPersonZniInfo>, activity: Activity) {
        val admin = Admin()
        admin.idCard = auditor.idCard
        admin.personName = auditor.name
        admin.lt.clear()
        admin.lt.addAll(list.map { info: InHospitalPersonZniInfo ->
            NoTemplates().apply {
                veinTemplate = info.template
            }
        })
        val adminList = listOf(admin)
        // CODE_REQUEST_ZNI_IDENTIFY is the code that onActivityResult matches before it decodes
        // the result with ZniModel.onActivityResultForIdentify.
        ZniModel.doIdentify(adminList, activity, CODE_REQUEST_ZNI_IDENTIFY)
    }

    /**
     * Turns the result of either identify screen into a callback on the view; only a success gives
     * the view an idCard.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_REQUEST_ZNI_IDENTIFY) {
            val info = ZniModel.onActivityResultForIdentify(data)
            // CODE_IDENTIFY_SUCCESS takes the matched admin from adminForSuccess, and CODE_IDENTIFY_SUM takes the first
            // entry of adminList. Every other code is reported as a failure.
            when (info.code) {
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                    Util.playSoundSucReference(App.getAppContext())
                    mView?.onIdentifySuccessByZni(info.adminForSuccess!!.idCard)
                }
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    Util.playSoundSucReference(App.getAppContext())
                    mView?.onIdentifySuccessByZni(info.adminList!!.first().idCard)
                }
                else -> {
                    mView?.onError(info.errorMsg ?: "指静脉认证失败")
                    Util.playSoundFailReference(App.getAppContext())
                }
            }
        } else if (requestCode == CODE_REQUEST_FACE_IDENTIFY) {
            // A result code other than RESULT_OK or IdentifyActivity.CODE_IDENTIFY_FAIL, such as a cancel, is ignored with no
            // message.
            if (resultCode == Activity.RESULT_OK) {
                mView?.onIdentifySuccessByFace(data!!.getStringExtra("idCard")!!)
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                mView?.onError("认证失败")
            }
        }
    }

    /**
     * Offline, the record is saved locally at once. Online, it is uploaded, and the third argument
     * to onSaveRecordResult is true whenever the record ended up stored locally rather than on the
     * server.
     */
    fun saveRecord(auditor: Auditor, type: Int, offLine: Boolean) {
        if (offLine) {
            if (!saveLocalRecord(auditor, type)) {
                mView?.onSaveRecordResult(false, "认证记录本地保存失败", offLine)
            } else {
                mView?.onSaveRecordResult(true, null, offLine)
            }
        } else {
            mView?.onStartLoading("正在上传认证记录……")
            Single.create { emitter: SingleEmitter<Boolean> ->
                emitter.onSuccess(WebServiceModel.upLoadIdentifyRecord(getRecord(auditor, type)))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Boolean?> {
                // When the upload returns anything but true, the record is saved locally instead.
                override fun onSubscribe(d: Disposable) {}
                // A null or false upload result counts as a failure and falls back to a local
                // save.
                override fun onSuccess(aBoolean: Boolean?) {
                    mView?.apply {
                        onStopLoading()
                        if (aBoolean == true) {
                            onSaveRecordResult(true, null, offLine)
                        } else if (!saveLocalRecord(auditor, type)) {
                            onSaveRecordResult(false, "认证记录本地保存失败", true)
                        } else {
                            onSaveRecordResult(true, null, true)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.apply {
                        onStopLoading()
                        // A 401 shows only the login toast; the record is neither saved nor
                        // reported to the view.
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                        } else if (!saveLocalRecord(auditor, type)) {
                            onSaveRecordResult(false, "认证记录本地保存失败", true)
                        } else {
                            onSaveRecordResult(true, null, true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds a fresh record, which stamps the current time again, and returns LitePal's save
     * result.
     */
    private fun saveLocalRecord(auditor: Auditor, type: Int, pic: String? = null, remark: String? = null): Boolean {
        return getRecord(auditor, type, pic, remark).save()
    }

    /**
     * Builds the record from the auditor's fields. It also writes the same timestamp back into
     * auditor.checkTimeStr, so the caller's object reflects the latest check. taskId is always
     * null here.
     */
    private fun getRecord(auditor: Auditor, type: Int, pic: String? = null, remark: String? = null) = IdentifyRecord().apply {
        personId = auditor.personId
        taskId = null
        idCard = auditor.idCard
        name = auditor.name
        // Locking the formatter is needed because SimpleDateFormat keeps internal state, and this
        // runs on the io thread for uploads and on the main thread for local saves.
        checkTimeStr = synchronized(mDateFormat) { mDateFormat.format(Date()) }
        auditor.checkTimeStr = checkTimeStr
        // Maps the identify type to the biotype code stored with the record
        biotype = when (type) {
            // For example, type 102 is stored as biotype "2"; any type other than 101, 102 or 103
            // throws before a record exists.
            101 -> "1"
            102 -> "2"
            103 -> "4"
            else -> throw RuntimeException("无此认证方式")
        }
        room = auditor.roomNo
        bed = auditor.bedNo
        photo = pic
        remarks = remark
        operatorId = App.getUserID()
    }

    /**
     * Offline, the face template is read from the local AuditorFace table and passed to
     * identifyByFace. Online, IdentifyActivity is started with the idCard, the session token and
     * the server details, and it does the comparison itself.
     */
    fun startIdentifyByFace(auditor: Auditor, hospitalizedPersonnelFragment: Fragment, offLine: Boolean) {
        if (offLine) {
            mView?.onStartLoading("正在查询人脸模板信息……")
            Single.create { emitter: SingleEmitter<String> ->
                val list = LitePal.where("personId = ?", auditor.personId).find(AuditorFace::class.java)
                // Only the first AuditorFace row for the personId is used. An empty result or a
                // blank faceInfo is thrown inside create, so it arrives in onError with this
                // message.
                if (list.isEmpty() || TextUtils.isEmpty(list.first().faceInfo)) {
                    throw RuntimeException("未查询到该人员的人脸模板信息")
                }
                list.first().faceInfo?.let { emitter.onSuccess(it) }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<String> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(s: String) {
                            mView?.apply {
                                onStopLoading()
                                identifyByFace(auditor, hospitalizedPersonnelFragment, s)
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.onStopLoading()
                            if (e is HttpException && e.code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                            } else {
                                mView?.onError(e.message ?: "获取人脸模板失败")
                            }
                        }
                    })
        } else {
            // An empty idCard stops the online path before anything starts, with a toast only and
            // no loading state left open.
            if (TextUtils.isEmpty(auditor.idCard)) {
                ToastUitl.show("异常:身份证号为空", Toast.LENGTH_SHORT)
                return
            }
            val intent = Intent(hospitalizedPersonnelFragment.activity, IdentifyActivity::class.java)
            intent.putExtra("idCard", auditor.idCard)
            intent.putExtra("name", auditor.name)
            // identifyType "1" marks the online mode; identifyByFace uses "0" for the
            // local-template mode.
            intent.putExtra("identifyType", "1")
            intent.putExtra("appId", App.getAppID())
            intent.putExtra("faceStatus", auditor.faceStatus)
            intent.putExtra("server", "")
            intent.putExtra("BaseUrl", Util.getServerIp())
            intent.putExtra("token", SPUtils.getSharedStringData(App.getAppContext(), "token"))
            intent.putExtra("endpoint", WebServiceModel.mEndPoint4)
            intent.putExtra("creatorIdcard", App.getIdCard())
            intent.putExtra("dealingId", "YOUR_DEALING_ID")
            hospitalizedPersonnelFragment.startActivityForResult(intent, CODE_REQUEST_FACE_IDENTIFY)
        }
    }

    /**
     * Starts IdentifyActivity in local mode. The template goes through the static
     * IdentifyActivity.tempFaceInfo rather than the intent, so it must be set before the activity
     * starts, and a later call overwrites it.
     */
    private fun identifyByFace(auditor: Auditor, hospitalizedPersonnelFragment: Fragment, s: String?) {
        val intent = Intent(hospitalizedPersonnelFragment.activity, IdentifyActivity::class.java)
        intent.putExtra("idCard", auditor.idCard)
        intent.putExtra("name", auditor.name)
        intent.putExtra("identifyType", "0")
        IdentifyActivity.tempFaceInfo = s
        hospitalizedPersonnelFragment.startActivityForResult(intent, CODE_REQUEST_FACE_IDENTIFY)
    }

    /**
     * Reads the office's people only from the local store, whatever the online state, and returns
     * the officeId with them so the view can match the answer to its query.
     */
    fun searchDataByOfficeId(officeId: String) {
        mView?.onStartLoading("正在查询……")
        Single.create { emitter: SingleEmitter<List<Auditor>> ->
            emitter.onSuccess(LitePalModel.getOfficePersons(officeId))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Auditor>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: List<Auditor>) {
                        mView?.apply {
                            onStopLoading()
                            onSearchOfficePersons(t, officeId)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message ?: "查询本地人员信息失败")
                            }
                        }
                    }
                })
    }

    /**
     * Replaces the local copy of one office: clears it, downloads the person list, then saves each
     * person together with their vein templates and face template. Progress texts go through
     * onNext and are shown as loading messages.
     */
    fun downLoadPersonInfoByOffice(officeId: String) {
        mView?.onStartLoading("正在更新数据……")
        Observable.create { emitter: ObservableEmitter<String> ->
            emitter.onNext("正在清除本地数据……")
            // Local rows are deleted before the list is fetched, so when the fetch fails the
            // office is left with no local persons.
            LitePalModel.deleteAuditorByOfficeId(officeId)

            emitter.onNext("正在下载人员列表……")
            val webResult = WebServiceModel.getAuditsListPerson2("", officeId)
            if (webResult.data != null) {
                webResult.data!!.forEachIndexed { index, auditor ->
                    emitter.onNext("正在下载 ${index + 1}/${webResult.data!!.size}")
                    auditor.save()
                    // People with no idCard are saved without templates or a face, so the offline
                    // identify paths find nothing for them.
                    if (!TextUtils.isEmpty(auditor.idCard)) {
                        // All of a person's templates are stored in one saveAll batch, each as an
                        // AuditorTemplate keyed by personId, the same key startIdentifyByZni
                        // queries.
                        WebServiceModel.getVeinTemplate(auditor.idCard!!).map { template ->
                            AuditorTemplate().apply {
                                personId = auditor.personId
                                this.template = template
                            }
                        }.saveAll()
                        val faceInfo = WebServiceModel.getFaceInfo(auditor.idCard!!)
                        if (faceInfo != null) {
                            AuditorFace().apply {
                                personId = auditor.personId
                                this.faceInfo = faceInfo
                            }.save()
                        }
                    }
                }
            } else {
                // After onError the emitter drops the onComplete below, so the observer sees the
                // failure only and never a success.
                emitter.onError(Throwable(webResult.errorMsg))
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}
                    // Completion means every person in the list was processed, and the view gets a
                    // true result.
                    override fun onComplete() {
                        mView?.apply {
                            onStopLoading()
                            downLoadOfficePersonsResult(true)
                        }
                    }

                    override fun onNext(t: String) {
                        mView?.onStartLoading(t)
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                // downLoadOfficePersonsResult is called only on failures that are
                                // not HttpException; an HttpException, including a 401, ends the
                                // loading state without a result.
                                downLoadOfficePersonsResult(false, e.message)
                            }
                        }
                    }
        })
    }
}
