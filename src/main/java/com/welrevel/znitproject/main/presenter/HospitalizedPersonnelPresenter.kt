/*
 * Drives the hospitalized-personnel screen. It loads auditors by ID card and office, lists offices
 * from the local database, downloads finger-vein and face templates into two in-memory caches,
 * starts vein or face identification, and saves the identification record. Each network or
 * database task runs in an RxJava Single or Observable on the io scheduler and reports to the view
 * on the main thread; a 401 HttpException becomes a re-login toast instead of a view error.
 * downLoadPersonInfo fills mZniInfo and mFaceInfo, the identify methods read them, and release
 * empties them. Identification results come back through onActivityResult by the two companion
 * request codes, after which the view can call saveRecord.
 */
package com.welrevel.znitproject.main.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.Toast
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.view.HospitalizedPersonnelView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util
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
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class HospitalizedPersonnelPresenter(mView: HospitalizedPersonnelView) : MvpBasePresenter<HospitalizedPersonnelView>(mView) {
    //指静脉信息
    private val mZniInfo: MutableList<InHospitalPersonZniInfo> = CopyOnWriteArrayList()
    //脸部信息
    private val mFaceInfo: MutableList<InHospitalPersonFaceInfo> = CopyOnWriteArrayList()
    /**
     * SimpleDateFormat is not thread-safe, and getRecord runs on both io and main threads, so
     * every use of this shared instance is wrapped in synchronized.
     */
    private val mDateFormat: SimpleDateFormat = getDefaultDateFormat()

    /**
     * 通过身份证获取机构人员信息
     */
    fun getAuditorList(officeId: String, idCard: String) {
        mView!!.onStartLoading("正在加载……")
        // A response with null data becomes an error carrying errorMsg. If errorMsg is also null,
        // the Throwable has no message and onError falls back to the default text.
        Single.create(SingleOnSubscribe<List<Auditor>> { emitter ->
            val result = WebServiceModel.getAuditsListPerson2(idCard, officeId)
            if (result.data == null) {
                emitter.onError(Throwable(result.errorMsg))
            } else {
                emitter.onSuccess(result.data!!)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Auditor>> {
                    // The Disposable is not kept, so the request cannot be cancelled. Results that
                    // arrive later are only delivered if mView is still non-null.
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: List<Auditor>) {
                        mView?.run {
                            onStopLoading()
                            onRefreshData(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401) { //获取认证过期异常
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message ?: "获取人员列表失败")
                            }
                            // Runs after every error, including the 401 case that only toasts, so
                            // the view never keeps rows from an earlier search.
                            onRefreshData(emptyList())
                        }
                    }
                })
    }

    /**
     * 获取本地数据库中所有机构信息
     */
    fun getAllOfficeList() {
        mView?.onStartLoading("正在加载……")
        // Copies the office list into a fresh list and closes the service before emitting, so the
        // view receives a list that does not depend on the open database.
        Single.create(SingleOnSubscribe<List<OfficeModel?>> { emitter ->
            val list: MutableList<OfficeModel?> = ArrayList()
            val service = DatabaseService(App.getAppContext())
            list.addAll(service.offidList)
            service.close()
            emitter.onSuccess(list)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<OfficeModel?>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(t: List<OfficeModel?>) {
                        mView?.run {
                            onStopLoading()
                            // The cast is unchecked at runtime, so any null entries from the
                            // database reach the view unchanged.
                            onGetOfficeModels(t as List<OfficeModel>)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401) { //获取认证过期异常
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message ?: "获取本地机构信息异常")
                            }
                        }
                    }
                })
    }

    /**
     * 下载人员模板信息（指静脉和人脸）
     */
    fun downLoadPersonInfo(data: List<Auditor>) {
        mView?.onStartLoading("正在下载人员模板信息……")
        // Emits a 1-based index before each row is processed. For 3 auditors the view shows 1/3,
        // 2/3 and 3/3 while each row downloads; a row without idCard still counts but is skipped
        // by the continue.
        Observable.create(ObservableOnSubscribe<Int> { emitter -> //逐个下载人员的指静脉和人脸模板，缓存到内存中
            var index = 0
            for (row in data) {
                index++
                emitter.onNext(index)
                val idCard = row.idCard ?: continue
                // Vein templates are fetched only when no entry exists for this personId, so
                // repeated calls and duplicate rows cost no extra request. A person whose download
                // returned an empty list is fetched again next time, because nothing was cached.
                if (null == mZniInfo.firstOrNull { it.personId == row.personId }) {
                    // Each template string becomes its own entry, so one person can own several
                    // vein entries.
                    mZniInfo += WebServiceModel.getVeinTemplate(idCard).map {
                        InHospitalPersonZniInfo().apply {
                            personId = row.personId
                            template = it
                        }
                    }
                }
                // A null face result adds nothing, so that person is requested again on the next
                // download.
                if (null == mFaceInfo.firstOrNull { it.personId == row.personId }) {
                    val faceInfo = WebServiceModel.getFaceInfo(idCard)
                    if (faceInfo != null) {
                        mFaceInfo += InHospitalPersonFaceInfo().apply {
                            personId = row.personId
                            this.faceInfo = faceInfo
                        }
                    }
                }
            }
            // Reached only when every row finishes. An exception from any WebServiceModel call
            // ends the loop early, but entries already added stay cached.
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: Int) {
                        mView?.onStartLoading("正在下载人员模板信息 $t/${data.size}")
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            if (e is HttpException) {
                                val code = e.code()
                                if (code == 401) { //获取认证过期异常
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                // A 401 only toasts and never calls onDownLoadPersonInfoResult;
                                // any other error reports false with the message.
                                onDownLoadPersonInfoResult(false, e.message ?: "下载人员模板信息失败")
                            }
                        }
                    }

                    override fun onComplete() {
                        mView?.run {
                            onStopLoading()
                            onDownLoadPersonInfoResult(true)
                        }
                    }
                })
    }


    /**
     * 开始指静脉认证
     */
    fun startIdentifyByZni(auditor: Auditor, activity: Activity, isOffline: Boolean) {
        // Cached templates win even when online. The order is cache, then the offline refusal,
        // then the empty-idCard check, and only then a network fetch.
        val list = mZniInfo.filter { it.personId == auditor.personId }
        if (list.isNotEmpty()) { //离线指静脉数据
            identifyByZni(auditor, list, activity)
        } else if (isOffline) { //离线状态
            mView?.onError("当前人员没有查询到已下载的指静脉信息")
        } else if (TextUtils.isEmpty(auditor.idCard)) {
            mView?.onError("当前人员无法认证，身份证号为空")
        } else { //未获取到离线指静脉数据，使用在线获取
            mView?.onStartLoading("正在加载……")
            // idCard was checked non-empty just above, which the !! relies on.
            Single.create(SingleOnSubscribe<List<String>> { emitter -> emitter.onSuccess(WebServiceModel.getVeinTemplate(auditor.idCard!!)) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<String>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(t: List<String>) {
                            mView?.run {
                                onStopLoading()
                                if (t.isEmpty()) {
                                    onError("未获取到当前人员的指静脉信息")
                                } else {
                                    // Fetched templates are added to the cache, so a second
                                    // attempt for the same person goes through the cached branch
                                    // without another request.
                                    val list = t.map { InHospitalPersonZniInfo().apply { personId = auditor.personId; template = it } }
                                    mZniInfo += list
                                    identifyByZni(auditor, list, activity)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                onStopLoading()
                                if (e is HttpException && e.code() == 401) { //获取认证过期异常
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    onError(e.message ?: "指静脉获取失败")
                                }
                            }
                        }
                    })
        }
    }

    private fun identifyByZni(auditor: Auditor, filter: List<InHospitalPersonZniInfo>, activity: Activity) {
        // Builds a single Admin whose lt holds one NoTemplates per cached template. The list is
        // cleared first so it holds only this person's templates. The request code routes the
        // result back to onActivityResult.
        val admin = Admin().apply {
            idCard = auditor.idCard
            personName = auditor.name
            lt.clear()
            lt.addAll(filter.map { NoTemplates().apply { this.veinTemplate = it.template } })
        }
        ZniModel.doIdentify(listOf(admin), activity, CODE_REQUEST_ZNI_IDENTIFY)
    }

    /**
     * 处理页面跳转结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_REQUEST_ZNI_IDENTIFY) { //指静脉认证
            // Only the vein request code is parsed here; the face branch reads resultCode and the
            // idCard extra directly.
            val result = ZniModel.onActivityResultForIdentify(data)
            // CODE_IDENTIFY_SUCCESS reads adminForSuccess and CODE_IDENTIFY_SUM reads the first entry of adminList. Every
            // other code reports errorMsg and plays the failure sound.
            when (result.code) {
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                    Util.playSoundSucReference(App.getAppContext())
                    mView?.onIdentifySuccessByZni(result.adminForSuccess!!.idCard!!)
                }
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    Util.playSoundSucReference(App.getAppContext())
                    mView?.onIdentifySuccessByZni(result.adminList!!.first().idCard!!)
                }
                else -> {
                    mView?.onError(result.errorMsg ?: "指静脉认证失败")
                    Util.playSoundFailReference(App.getAppContext())
                }
            }
        } else if (requestCode == CODE_REQUEST_FACE_IDENTIFY) { //人脸认证结果
            // RESULT_OK reads the idCard extra and IdentifyActivity.CODE_IDENTIFY_FAIL shows a failure. Any other result code is
            // ignored without a message.
            if (resultCode == Activity.RESULT_OK) {
                mView?.onIdentifySuccessByFace(data!!.getStringExtra("idCard"))
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                mView?.onError("认证失败")
            }
        }
    }

    /**
     * 保存认证记录（在线时上传，离线或上传失败时保存到本地数据库）
     */
    fun saveRecord(auditor: Auditor, type: Int, offLine: Boolean) {
        // The offline path saves synchronously on the calling thread with no loading indicator.
        if (offLine) { //离线数据，保存到本地数据库
            if (!saveLocalRecord(auditor, type)) {
                mView?.onSaveRecordResult(false, "认证记录本地保存失败", offLine)
            } else {
                mView?.onSaveRecordResult(true, null, offLine)
            }
        } else {
            mView?.onStartLoading("正在上传认证记录……")
            // The record is built on the io thread. getRecord stamps a new time and writes it into
            // auditor.checkTimeStr, and it throws for an unsupported type, which arrives here as
            // onError.
            Single.create(SingleOnSubscribe<Boolean> { emitter -> emitter.onSuccess(WebServiceModel.upLoadIdentifyRecord(getRecord(auditor, type))) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Boolean> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(t: Boolean) {
                            mView?.run {
                                onStopLoading()
                                // When the upload returns false, the record is saved locally instead.
                                if (t) onSaveRecordResult(true, null, offLine)
                                else if (!saveLocalRecord(auditor, type)) onSaveRecordResult(false, "认证记录本地保存失败", true)
                                else onSaveRecordResult(true, null, true)
                            }
                        }

                        override fun onError(e: Throwable) {
                            mView?.run {
                                onStopLoading()
                                // On 401 the record is neither saved locally nor reported to the
                                // view; only the toast appears.
                                if (e is HttpException && e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    // The local fallback runs on the main thread inside the
                                    // observer. It calls getRecord again, so the saved record gets
                                    // a later time than the failed upload attempt.
                                    if (!saveLocalRecord(auditor, type)) {
                                        onSaveRecordResult(false, "认证记录本地保存失败", true)
                                    } else {
                                        onSaveRecordResult(true, null, true)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 保存到本地数据库
     */
    private fun saveLocalRecord(auditor: Auditor, type: Int, pic: String? = null, remark: String? = null): Boolean {
        // Callers here never pass pic or remark, so photo and remarks stay null. The Boolean is
        // whatever save() returns for the built record.
        return getRecord(auditor, type, pic, remark).save()
    }

    private fun getRecord(auditor: Auditor, type: Int, pic: String? = null, remark: String? = null): IdentifyRecord {
        return IdentifyRecord().apply {
            personId = auditor.personId
            taskId = null
            idCard = auditor.idCard
            name = auditor.name
            // The same formatted string goes into the record and back into the auditor, so the
            // caller's object shows the time of the last record built.
            checkTimeStr = synchronized(mDateFormat) { mDateFormat.format(Date()) }
            auditor.checkTimeStr = checkTimeStr
            // Maps the caller's type code to the stored biotype string, for example 103 gives "4".
            // Any value other than 101, 102 or 103 throws.
            biotype = when (type) {
                101 -> "1"
                102 -> "2"
                103 -> "4"
                else -> throw RuntimeException("无此认证方式")
            }
            room = auditor.roomNo
            bed = auditor.bedNo
            photo = pic
            remarks = remark
            // The operator is the current app user, not the auditor being identified.
            operatorId = App.getUserID()
        }
    }

    /**
     * 人脸识别
     */
    fun startIdentifyByFace(auditor: Auditor, hospitalizedPersonnelFragment: Fragment, offLine: Boolean) {
        // Offline face identification needs a template cached by downLoadPersonInfo. There is no
        // network fallback here, unlike the vein path.
        if (offLine) {
            val inHospitalPersonFaceInfo = mFaceInfo.firstOrNull { it.personId == auditor.personId }
            if (null != inHospitalPersonFaceInfo) {
                identifyByFace(auditor, hospitalizedPersonnelFragment, inHospitalPersonFaceInfo)
            } else {
                mView?.onError("未找到当前用户的人脸模板信息")
            }
        } else {
            // The online path reports a missing ID card with a direct toast rather than through
            // the view.
            if (TextUtils.isEmpty(auditor.idCard)) {
                ToastUitl.show("异常:身份证号为空", Toast.LENGTH_SHORT)
                return
            }
            // identifyType "1" selects the online mode of IdentifyActivity, which gets the app id,
            // face status, endpoint and creator ID card as extras. The offline path sends "0" and
            // the cached face data instead.
            val intent = Intent(hospitalizedPersonnelFragment.activity, IdentifyActivity::class.java)
            intent.putExtra("idCard", auditor.idCard)
            intent.putExtra("name", auditor.name)
            intent.putExtra("identifyType", "1")
            intent.putExtra("appId", App.getAppID())
            intent.putExtra("faceStatus", auditor.faceStatus)
                    .putExtra("server", "")
                    .putExtra("endpoint", WebServiceModel.mEndPoint4)
                    .putExtra("creatorIdcard", App.getIdCard())
                    .putExtra("dealingId", "YOUR_DEALING_ID")
            // Started from the Fragment, so the result reaches that fragment's onActivityResult.
            // It must be passed on to this presenter for the face branch to run.
            hospitalizedPersonnelFragment.startActivityForResult(intent, CODE_REQUEST_FACE_IDENTIFY)
        }
    }

    /**
     * 人脸认证
     */
    private fun identifyByFace(auditor: Auditor, fragment: Fragment, inHospitalPersonFaceInfo: InHospitalPersonFaceInfo) {
        val intent = Intent(fragment.activity, IdentifyActivity::class.java)
        intent.putExtra("idCard", auditor.idCard)
        intent.putExtra("name", auditor.name)
        intent.putExtra("identifyType", "0")
        //人脸识别信息通过静态字段传递
        IdentifyActivity.tempFaceInfo = inHospitalPersonFaceInfo.faceInfo
        fragment.startActivityForResult(intent, CODE_REQUEST_FACE_IDENTIFY)
    }

    /**
     * Clears both caches, so after release every person's templates are downloaded again by the
     * next downLoadPersonInfo or online identification.
     */
    override fun release() {
        super.release()
        mZniInfo.clear()
        mFaceInfo.clear()
    }

    companion object {
        /**
         * Both codes are matched in onActivityResult to tell the two identification flows apart,
         * so they must stay distinct from each other and from other request codes the host
         * fragment uses.
         */
        const val CODE_REQUEST_ZNI_IDENTIFY = 0x3fe //指静脉认证
        const val CODE_REQUEST_FACE_IDENTIFY = 0x3ff //人脸认证
    }
}
