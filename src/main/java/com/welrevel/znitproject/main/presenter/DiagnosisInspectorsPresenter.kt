/*
 * Runs the audit flow for people awaiting diagnosis inspection. It loads offices and pending
 * people from local storage, loads one person's vein and face templates, starts vein or face
 * identification, then saves the person's state and records the result locally or uploads it. Most
 * operations do their work inside a Single on the io scheduler and report to the view on the main
 * thread, with onStartLoading and onStopLoading around the result. identifyByZni stores the person
 * in tempDiagnosisPerson, and onActivityResult reads it back when the vein result arrives, so
 * identifyByZni must run before a CODE_IDENTIFY_ZNI result is handled. Face identification passes
 * the template through the static IdentifyActivity.tempFaceInfo and gets the id card back in the
 * result intent.
 */
package com.welrevel.znitproject.main.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.view.DiagnosisInspectorsView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import retrofit2.HttpException

/**
 * 诊疗稽查人员表示器
 */
class DiagnosisInspectorsPresenter(mView: DiagnosisInspectorsView) : MvpBasePresenter<DiagnosisInspectorsView>(mView) {

    /**
     * These request codes tell onActivityResult which identification screen returned.
     * identifyByZni starts its screen with CODE_IDENTIFY_ZNI and identifyByFace with
     * CODE_IDENTIFY_FACE.
     */
    companion object{
        const val CODE_IDENTIFY_ZNI = 2122
        const val CODE_IDENTIFY_FACE = 2123
    }

    /**
     * Set only by identifyByZni and read only in onActivityResult. It is never cleared, so it
     * always holds the last person sent to vein identification.
     */
    private var tempDiagnosisPerson: InDiagnosisPerson? = null

    /**
     * 识别完毕后处理
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code alone picks the branch. resultCode is only checked in the face branch,
        // because the vein branch reads its outcome from the code that ZniModel parses out of
        // data.
        if(requestCode == CODE_IDENTIFY_ZNI){
            // Result codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as a match. Every other code plays the failure sound
            // and reports errorMsg, or a default text when it is null.
            ZniModel.onActivityResultForIdentify(data).apply {
                when(code){
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                        Util.playSoundSucReference(App.getAppContext())
                        // The !! throws if a vein result arrives while tempDiagnosisPerson is
                        // still null, that is, before any identifyByZni call.
                        mView?.onIdentifyByZniSuccess(tempDiagnosisPerson!!)
                    }
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                        Util.playSoundSucReference(App.getAppContext())
                        mView?.onIdentifyByZniSuccess(tempDiagnosisPerson!!)
                    }
                    else -> {
                        Util.playSoundFailReference(App.getAppContext())
                        mView?.onError(errorMsg ?: "指静脉认证失败")
                    }
                }
            }
        }else if(requestCode == CODE_IDENTIFY_FACE){
            // Only RESULT_OK and IdentifyActivity.CODE_IDENTIFY_FAIL are handled. Any other result code, such as a cancel, is
            // ignored with no message to the view.
            if(resultCode == Activity.RESULT_OK){
                // The view receives the id card from the result intent, not from the person that
                // was passed in. Both data and its idCard extra must be non-null, or !! throws.
                mView?.onIdentifySuccessByFace(data!!.getStringExtra("idCard")!!)
            }else if(resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL){
                mView?.onError("认证失败")
            }
        }
    }

    /**
     * 刷新用户数据
     */
    fun refreshPersonData(inDiagnosisPerson: InDiagnosisPerson) {
        mView?.onStartLoading("正在查询用户模板信息……")
        // first holds the person's vein templates and second holds the face info, which may be
        // null. A null taskId or personId throws inside create, and RxJava routes that to onError
        // below.
        Single.create<Pair<List<InDiagnosisPersonZniInfo>,InDiagnosisPersonFaceInfo?>> {
            it.onSuccess(
                    LitePalModel.getDiagnosisVeinsById(inDiagnosisPerson.taskId!!,inDiagnosisPerson.personId!!) to
                    LitePalModel.getFaceDiagnosisInfoById(inDiagnosisPerson.taskId!!,inDiagnosisPerson.personId!!))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Pair<List<InDiagnosisPersonZniInfo>,InDiagnosisPersonFaceInfo?>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(t: Pair<List<InDiagnosisPersonZniInfo>,InDiagnosisPersonFaceInfo?>) {
                mView?.apply {
                    onStopLoading()
                    onSearchPersonInfo(inDiagnosisPerson,t.first,t.second)
                }
            }

            override fun onError(e: Throwable) {
                mView?.apply {
                    onStopLoading()
                    // A 401 only shows the re-login toast and gives the view no onError. Any
                    // exception that is not an HttpException goes to onError with its message, or
                    // the default text when the message is null.
                    if(e is HttpException){
                        if(e.code() == 401){
                            ToastUitl.showShort( "请重新登陆")
                        }
                    }else{
                        onError(e.message ?: "获取用户模板信息失败……")
                    }
                }
            }

        })
    }

    /**
     * 获取所有机构信息
     */
    fun getAllOfficeList() {
        mView?.onStartLoading("正在加载……")
        Single.create<List<OfficeModel>> {
            val oficeList = mutableListOf<OfficeModel>()
            // A new DatabaseService is opened for each call. Its offices are copied into oficeList
            // before close(), so the list that is emitted belongs to this call.
            DatabaseService(App.getAppContext()).run {
                oficeList.addAll(offidList)
                close()
            }
            it.onSuccess(oficeList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<OfficeModel>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(t: List<OfficeModel>) {
                mView?.onStopLoading()
                mView?.onGetOfficeModels(t)
            }

            override fun onError(e: Throwable) {
                mView?.onStopLoading()
                // A 401 shows the toast. Every other failure, including an HttpException with
                // another code, goes to the view's onError.
                if(e is HttpException && e.code() == 401){
                    ToastUitl.showShort( "请重新登陆")
                }else{
                    mView?.onError(e.message ?: "获取本地机构列表信息失败")
                }
            }
        })
    }

    /**
     * 获取所有待稽查的人
     */
    fun getAllAudits(mOfficeId: String?) {
        mView?.onStartLoading("正在加载……")
        Single.create<List<InDiagnosisPerson>> {
            // mOfficeId is passed through unchanged, and LitePalModel decides what it matches,
            // including when it is null.
            it.onSuccess(LitePalModel.getAllDiagnosis(mOfficeId))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<InDiagnosisPerson>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(t: List<InDiagnosisPerson>) {
                        mView?.apply {
                            onStopLoading()
                            onGetAllAudits(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if(e is HttpException){
                                if(e.code() == 401){
                                    ToastUitl.showShort( "请重新登陆")
                                }
                            }else{
                                onError(e.message ?: "获取待稽核人员失败")
                            }
                        }
                    }

                })
    }

    /**
     * 通过指静脉进行稽查
     */
    fun identifyByZni(activity: Activity, inDiagnosisPerson: InDiagnosisPerson,templates : List<InDiagnosisPersonZniInfo>) {
        // Stored before the vein screen starts so that onActivityResult can report this same
        // person on success.
        tempDiagnosisPerson = inDiagnosisPerson
        // Builds one Admin that carries the person's id card and name. Its lt list is cleared and
        // then filled with one NoTemplates per stored template, so only this person's templates
        // are matched. For example, three stored templates give an lt of size 3.
        ZniModel.doIdentify(listOf(Admin().apply {
                idCard = inDiagnosisPerson.idCard
                personName = inDiagnosisPerson.name
                lt.clear()
                lt.addAll(templates.map {
                    NoTemplates().apply {
                        veinTemplate = it.template
                    }
                })
            }),activity, CODE_IDENTIFY_ZNI)
    }

    /**
     * 开启人脸识别界面进行匹配
     */
    fun identifyByFace(fragment: Fragment, inDiagnosisPerson: InDiagnosisPerson,faceInfo : InDiagnosisPersonFaceInfo?) {
        val intent = Intent(fragment.activity,IdentifyActivity::class.java)
        intent.putExtra("idCard",inDiagnosisPerson.idCard)
        intent.putExtra("name",inDiagnosisPerson.name)
        intent.putExtra("identifyType","0")
        // faceInfo!! throws when the person has no face info, before the activity is started. The
        // template is handed over through a static field, not the intent, and must be set before
        // startActivityForResult.
        IdentifyActivity.tempFaceInfo = faceInfo!!.faceInfo
        fragment.startActivityForResult(intent,CODE_IDENTIFY_FACE)
    }

    /**
     * 保存稽查结果
     */
    fun saveAuditsState(tempCameraPerson: InDiagnosisPerson) {
        mView?.onStartLoading("正在更改待稽查人员状态……")
        Single.create<Boolean> {
            // save() returns whether the write succeeded. That Boolean reaches onChangePersonState
            // together with the same person object.
            it.onSuccess(tempCameraPerson.save())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean>{
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(t: Boolean) {
                        mView?.apply {
                            onStopLoading()
                            onChangePersonState(t,tempCameraPerson)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if(e is HttpException){
                                if(e.code() == 401){
                                    ToastUitl.showShort( "请重新登陆")
                                }
                            }else{
                                onError(e.message ?: "数据库操作异常")
                            }
                        }
                    }

                })
    }

    /**
     * 获取需要上传的记录
     */
    private fun getRecordDiagnosis(personId: String?, taskId: String?, mIdCard: String?, mName: String?, mPic: String?,remark:String?,type: Int): IdentifyRecord = IdentifyRecord().apply {
        this.personId = personId
        this.taskId = taskId
        idCard = mIdCard
        name = mName
        checkTimeStr = getDefaultDateFormat().format(Date())
        biotype = when(type){
            2 -> "1"
            3 -> "2"
            else -> throw RuntimeException("无此认证方式")
        }
        photo = mPic
        remarks = remark
        operatorId = App.getUserID()
    }

    /**
     * 上传稽查结果
     */
    fun saveRecord(inDiagnosisPerson: InDiagnosisPerson) {
        mView?.onStartLoading("正在上传认证记录")
        Single.create<Boolean> {
            // The record is built from the person's fields with the same state mapping as
            // getRecordDiagnosis. Because a state other than 2 or 3 throws inside create, it ends
            // in onError. For example, state 1 leads to onSaveRecordResult(person, false,
            // "无此认证方式").
            it.onSuccess(WebServiceModel.upLoadDiagnosisRecord(DiagnosisRecord().apply {
                personId = inDiagnosisPerson.personId
                taskId = inDiagnosisPerson.taskId
                idCard = inDiagnosisPerson.idCard
                name = inDiagnosisPerson.name
                disease = inDiagnosisPerson.disease
                treatmentRecordId = inDiagnosisPerson.treatmentRecordId
                checkTimeStr = getDefaultDateFormat().format(Date())
                biotype = when(inDiagnosisPerson.state){
                    2 -> "1"
                    3 -> "2"
                    else -> throw RuntimeException("无此认证方式")
                }
                operatorId = App.getUserID()
            }))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean>{
                    override fun onSubscribe(d: Disposable) {}

                    // The Boolean returned by upLoadDiagnosisRecord is passed on, so the view is
                    // told whether the upload succeeded.
                    override fun onSuccess(t: Boolean) {
                        mView?.apply {
                            onStopLoading()
                            onSaveRecordResult(inDiagnosisPerson,t,if(t) "" else "上传认证记录失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // On a 401 only the toast shows and onSaveRecordResult is not called.
                            // Any other failure reports false with the exception's message, or
                            // "操作异常" when the message is null.
                            if(e is HttpException && e.code() == 401){
                                ToastUitl.showShort( "请重新登陆")
                            }else{
                                onSaveRecordResult(inDiagnosisPerson,false,e.message ?: "操作异常")
                            }
                        }
                    }

                })
    }

    /**
     * 本地保存记录
     */
    fun saveLocalRecords(inDiagnosisPerson: InDiagnosisPerson) {
        // Runs synchronously on the caller's thread and shows no loading indicator. The
        // RuntimeException for a state other than 2 or 3 is not caught here, so it reaches the
        // caller. Only a false result from save() is reported, through onError.
        if(!DiagnosisRecord().apply {
                    personId = inDiagnosisPerson.personId
                    taskId = inDiagnosisPerson.taskId
                    idCard = inDiagnosisPerson.idCard
                    name = inDiagnosisPerson.name
                    disease = inDiagnosisPerson.disease
                    treatmentRecordId = inDiagnosisPerson.treatmentRecordId
                    checkTimeStr = getDefaultDateFormat().format(Date())
                    biotype = when(inDiagnosisPerson.state){
                        2 -> "1"
                        3 -> "2"
                        else -> throw RuntimeException("无此认证方式")
                    }
                    operatorId = App.getUserID()
                }.save()){
            mView?.onError("记录保存失败")
        }
    }
}
