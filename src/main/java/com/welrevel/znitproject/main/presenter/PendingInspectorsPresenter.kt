/*
 * Runs the pending-audit screen's data and identification work against local storage, a web upload
 * and two identification activities, and reports each outcome to the view. Each async method shows
 * loading, does its work in a Single on the io scheduler, and on the main thread stops loading
 * before passing the result or an error to the view. tempHospitalPerson is the only state shared
 * between calls: identifyByZni sets it and onActivityResult reads it. The host must therefore
 * forward its activity results to onActivityResult for the identification callbacks to happen.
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
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.view.PendingInspectorsView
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
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.Pair
import retrofit2.HttpException

class PendingInspectorsPresenter(mView: PendingInspectorsView) : MvpBasePresenter<PendingInspectorsView>(mView) {

    /**
     * Set by identifyByZni and read back with a non-null assertion when the CODE_IDENTIFY_ZNI
     * result arrives, so identifyByZni must run on this same presenter instance first.
     */
    private var tempHospitalPerson: InHospitalPerson? = null
    /**
     * Formats the current time into checkTimeStr for both locally saved and uploaded records.
     */
    private val mDateFormat: SimpleDateFormat = getDefaultDateFormat()


    /**
     * 保存本地认证记录
     */
    fun saveLocalRecords(inHospitalPerson: InHospitalPerson) {
        // Runs synchronously on the caller's thread, copying the person's identity, task and
        // location fields into a new record.
        val identifyRecord = IdentifyRecord()
        identifyRecord.personId = inHospitalPerson.personId
        identifyRecord.taskId = inHospitalPerson.taskId
        identifyRecord.idCard = inHospitalPerson.idCard
        identifyRecord.name = inHospitalPerson.name
        identifyRecord.checkTimeStr = mDateFormat.format(Date())
        // State 2 maps to biotype "1" and state 3 to "2". Any other state throws here, before
        // save(), so the exception reaches the caller and nothing is stored.
        identifyRecord.biotype = when (inHospitalPerson.state) {
            2 -> 1.toString()
            3 -> 2.toString()
            else -> throw RuntimeException("无此认证方式")
        }
        identifyRecord.room = inHospitalPerson.roomNo
        identifyRecord.bed = inHospitalPerson.bedNo
        identifyRecord.operatorId = App.getUserID()
        // A successful save produces no view callback; only a false return is reported.
        if (!identifyRecord.save()) {
            mView?.onError("记录保存失败")
        }
    }

    /**
     * 获取本地所有科室信息
     */
    fun getAllOfficeList() {
        // Every observer path calls onStopLoading before anything else, so this indicator is
        // always cleared.
        mView?.onStartLoading("正在加载……")
        Single.create<List<OfficeModel>> { em ->
            val list = ArrayList<OfficeModel>()
            // The office list is copied into a new list before the service is closed, and that
            // list is what gets emitted.
            val service = DatabaseService(App.getAppContext())
            val offidList = service.offidList
            list.addAll(offidList)
            service.close()
            em.onSuccess(list)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :SingleObserver<List<OfficeModel>>{
                    override fun onSuccess(t: List<OfficeModel>) {
                        mView?.apply {
                            onStopLoading()
                            onGetOfficeModels(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // An HttpException with code 401 only shows a re-login toast, and one
                            // with any other code produces no view message. Every other error goes
                            // to the view's onError, using the fixed text when the message is
                            // null.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message?:"获取本地机构列表信息失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })

    }

    /**
     * 获取本科室下是所有待稽核人员
     */
    fun getAllAudits(mOfficeId: String?) {
        mView?.onStartLoading("正在加载……")
        // mOfficeId is passed through as given, including null, and the query runs on the io
        // scheduler.
        Single.create<List<InHospitalPerson>> { em ->
            em.onSuccess(LitePalModel.getAllAudits(mOfficeId))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<InHospitalPerson>> {
                    override fun onSuccess(t: List<InHospitalPerson>) {
                        mView?.apply {
                            onStopLoading()
                            onGetAllAudits(t)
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
                                onError(e.message?:"获取待稽核人员失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    /**
     * 保存待稽核人员状态更改
     */
    fun saveAuditsState(tempCameraPerson: InHospitalPerson) {
        mView?.onStartLoading("正在更改待稽查人员状态……")
        // save()'s Boolean result is emitted as the success value, so a failed save still arrives
        // through onSuccess as onChangePersonState(false, person) rather than through onError.
        Single.create<Boolean> { em ->
            em.onSuccess(tempCameraPerson.save())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :SingleObserver<Boolean>{
                    override fun onSuccess(t: Boolean) {
                        mView?.apply {
                            onStopLoading()
                            onChangePersonState(t,tempCameraPerson)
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
                                onError(e.message?:"数据库操作异常")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    /**
     * 指静脉认证
     */
    fun identifyByZni(activity: Activity,inHospitalPerson:InHospitalPerson,templates:List<InHospitalPersonZniInfo>) {
        this.tempHospitalPerson = inHospitalPerson
        // Builds a one-element Admin list for just this person, whose lt is cleared and refilled
        // with one NoTemplates per template. For example, three vein templates give one Admin
        // holding three NoTemplates.
        val tempAdmins = listOf(Admin().apply {
            idCard = inHospitalPerson.idCard
            personName = inHospitalPerson.name
            lt.run {
                clear()
                addAll(templates.map {
                    NoTemplates().apply {
                        veinTemplate = it.template
                    }
                })
            }
        })
        // The result returns through onActivityResult under CODE_IDENTIFY_ZNI, where it is matched
        // against tempHospitalPerson.
        ZniModel.doIdentify(tempAdmins, activity, CODE_IDENTIFY_ZNI)
    }

    /**
     * Dispatches on requestCode alone and ignores any other code. For the vein path resultCode is
     * not checked; ZniModel reads the outcome from data instead.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            CODE_IDENTIFY_ZNI-> {
                val result = ZniModel.onActivityResultForIdentify(data)
                when(result.code) {
                    // Result codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as success and play the success sound.
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS->{
                        Util.playSoundSucReference(App.getAppContext())
                        mView?.onIdentifyByZniSuccess(tempHospitalPerson!!)
                    }
                    ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM->{
                        Util.playSoundSucReference(App.getAppContext())
                        mView?.onIdentifyByZniSuccess(tempHospitalPerson!!)
                    }
                    else->{
                        // Any result code other than the two success codes plays the failure sound
                        // and reports errorMsg, or the fixed text if errorMsg is null.
                        Util.playSoundFailReference(App.getAppContext())
                        mView?.onError(result.errorMsg ?: "指静脉认证失败")
                    }
                }
            }

            CODE_IDENTIFY_FACE-> {
                // RESULT_OK returns the matched idCard extra, and IdentifyActivity.CODE_IDENTIFY_FAIL reports a failure. Any
                // other result code, such as a cancel, produces no callback.
                if (resultCode == Activity.RESULT_OK) {
                    // data is asserted non-null on RESULT_OK, and its idCard extra is passed to
                    // the view unchanged.
                    mView?.onIdentifySuccessByFace(data!!.getStringExtra("idCard"))
                } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                    mView?.onError("认证失败")
                }
            }
        }
    }


    /**
     * 人脸识别稽核
     */
    fun identifyByFace(fragment: Fragment,inHospitalPerson: InHospitalPerson, faceInfo: InHospitalPersonFaceInfo?) {
        // Started from the fragment, so the result is delivered to that fragment's
        // onActivityResult under CODE_IDENTIFY_FACE and must be forwarded here.
        fragment.startActivityForResult(Intent(fragment.activity,IdentifyActivity::class.java).apply {
            putExtra("idCard", inHospitalPerson.idCard)
            putExtra("name", inHospitalPerson.name)
            putExtra("identifyType", "0")
            // The face data is handed over through a static field on IdentifyActivity rather than
            // an intent extra. This assignment runs while the intent is built, before the launch.
            // faceInfo must be non-null, or this throws before the activity starts.
            IdentifyActivity.tempFaceInfo = faceInfo!!.faceInfo
        }, CODE_IDENTIFY_FACE)
    }

    /**
     * 稽核记录上传
     */
    fun saveRecord(inHospitalPerson: InHospitalPerson) {
        mView?.onStartLoading("正在上传认证记录")
        // Builds the same record as saveLocalRecords but inside the Single on the io scheduler,
        // and emits the upload's Boolean result instead of saving locally.
        Single.create<Boolean> { em ->
            val identifyRecord = IdentifyRecord()
            identifyRecord.personId = inHospitalPerson.personId
            identifyRecord.taskId = inHospitalPerson.taskId
            identifyRecord.idCard = inHospitalPerson.idCard
            identifyRecord.name = inHospitalPerson.name
            identifyRecord.checkTimeStr = mDateFormat.format(Date())
            // An unsupported state throws inside create, so it ends in onError. For state 1, the
            // view gets onSaveRecordResult(person, false, "无此认证方式").
            identifyRecord.biotype = when (inHospitalPerson.state) {
                2 -> 1.toString()
                3 -> 2.toString()
                else -> throw RuntimeException("无此认证方式")
            }
            identifyRecord.room = inHospitalPerson.roomNo
            identifyRecord.bed = inHospitalPerson.bedNo
            identifyRecord.operatorId = App.getUserID()
            em.onSuccess(WebServiceModel.upLoadIdentifyRecord(identifyRecord))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean> {
                    override fun onSuccess(t: Boolean) {
                        mView?.run {
                            onStopLoading()
                            // A true upload result comes with an empty message, and a false one
                            // comes with the fixed failure text.
                            onSaveRecordResult(inHospitalPerson, t, if (t) "" else "上传认证记录失败")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.run {
                            onStopLoading()
                            // A 401 only shows the re-login toast and never calls
                            // onSaveRecordResult. Every other error reports false with the
                            // exception message, or "操作异常" when the message is null.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    onSaveRecordResult(inHospitalPerson, false, e.message?:"操作异常")
                                }
                            } else {
                                onSaveRecordResult(inHospitalPerson, false, e.message?:"操作异常")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    /**
     * 刷新单个人员数据
     */
    fun refreshPersonData(inHospitalPerson: InHospitalPerson) {
        mView?.onStartLoading("正在查询用户模板信息……")
        // taskId and personId are asserted non-null, so a missing id throws inside create and
        // reaches onError. The vein list and the nullable face info are both queried in one
        // background step and emitted as a pair.
        Single.create<Pair<List<InHospitalPersonZniInfo>, InHospitalPersonFaceInfo?>> { em ->
            em.onSuccess(LitePalModel.getVeinsById(inHospitalPerson.taskId!!,inHospitalPerson.personId!!) to LitePalModel.getFaceInfoById(inHospitalPerson.taskId!!, inHospitalPerson.personId!!))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Pair<List<InHospitalPersonZniInfo>, InHospitalPersonFaceInfo?>> {
                    override fun onSuccess(t: Pair<List<InHospitalPersonZniInfo>, InHospitalPersonFaceInfo?>) {
                        mView?.apply {
                            onStopLoading()
                            // The original person object is passed along with the query results,
                            // so the view knows which row the templates belong to.
                            onSearchPersonInfo(inHospitalPerson, t.first, t.second)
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
                                onError(e.message?:"获取用户模板信息失败……")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    /**
     * The two request codes must differ, since onActivityResult tells vein and face results apart
     * only by requestCode.
     */
    companion object {
        /**
         * 指静脉认证Code
         */
        const val CODE_IDENTIFY_ZNI: Int = 2022

        /**
         * 人脸识别稽核code
         */
        const val CODE_IDENTIFY_FACE: Int = 2023
    }
}
