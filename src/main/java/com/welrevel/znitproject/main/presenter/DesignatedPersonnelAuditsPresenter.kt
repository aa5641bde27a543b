/*
 * Presenter for the designated-personnel audit screen. It loads and filters personnel from the
 * local LitePal store and syncs them, with their vein and face templates, from the web service. It
 * also launches finger-vein or face identification and records each passed check remotely and
 * locally. Each async method does its work on the IO scheduler and reports to the view on the main
 * thread. The start methods store the person being checked in tempHospitalizedPerson before the
 * identify screen opens, and onActivityResult reads it back when the result returns.
 */
package com.welrevel.znitproject.main.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.fy.asyncbus.sendFyMessage
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.main.CODE_FOR_IDENTIFY_ONE
import com.welrevel.znitproject.main.CODE_FOR_IDENTIFY_TWO
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsFaceInfo
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsZniInfo
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.HospitalItem
import com.welrevel.znitproject.main.fragment.DesignatedPersonnelAuditsFragment
import com.welrevel.znitproject.main.view.DesignatedPersonnelAuditsView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.LitePalModel
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.veindriver.VeinDriver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.litepal.LitePal
import org.litepal.extension.saveAll
import retrofit2.HttpException

/**
 * Reports to the view through mView, which each callback reads with a null-safe call. The
 * exceptions are getDesigatedList, which uses mView!!, and identifyForTwo, which casts mView to
 * Activity.
 */
class DesignatedPersonnelAuditsPresenter(mView: DesignatedPersonnelAuditsView) : MvpBasePresenter<DesignatedPersonnelAuditsView>(mView) {

    companion object {
        /**
         * Request code handed to ZniModel.doIdentify by identifyByZni. onActivityResult matches it
         * to finish the single-person vein check started by startIdentifyByZni.
         */
        const val CODE_REQUEST_ZNI_IDENTIFY = 1022
        /**
         * Request code used when identifyByFace launches IdentifyActivity. onActivityResult
         * matches it and reads the Activity result code, not an identify result object.
         */
        const val CODE_REQUEST_FACE_IDENTIFY = 1023
        /**
         * Status passed to onSaveRecordResult after saveRecord's upload returns a record.
         */
        const val CODE_REQUEST_SAVE_SUCCESS = 1024
        const val CODE_REQUEST_SAVE_ERROR = 1025
        /**
         * Status passed to onSaveRecordResult when saveRecord's upload throws anything other than
         * an HTTP 401.
         */
        const val CODE_REQUEST_ERROR_UPLOAD_EXCEPTION = 1026
    }

    /**
     * 暂存待认证的人员
     */
    private var tempHospitalizedPerson: DesignatedPersonnelAudits? = null

    /**
     * 根据检索条件筛选已经存在的数据
     * 通过姓名或身份证号进行筛选，找到对应的人员
     */
    fun selectHospitalData(mData: MutableList<DesignatedPersonnelAudits>, mDataTemplate: MutableList<DesignatedPersonnelAudits>, selectData: String) {
        // The list is filtered off the main thread, so a loading indicator is shown until
        // onSuccess or onError hides it.
        mView?.onStartLoading("正在查询")
        // The match is a plain substring test on name or idCard. An empty selectData matches every
        // entry, because any string contains the empty string.
        Single.create<MutableList<DesignatedPersonnelAudits>> {
            val dataList = ArrayList<DesignatedPersonnelAudits>()
            mData.forEach {
                if (it.name!!.contains(selectData) || it.idCard!!.contains(selectData))
                    dataList.add(it)
            }
            // Only mData is searched; the result is a new list, so the caller's list is not
            // changed.
            it.onSuccess(dataList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<DesignatedPersonnelAudits>> {
                    override fun onSuccess(t: MutableList<DesignatedPersonnelAudits>) {
                        mView?.apply {
                            onStopLoading()
                            onSelectSuccess(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // The same error rule is used in every callback here. HTTP 401 shows
                            // only a re-login toast, other HTTP codes show nothing, and any
                            // non-HTTP error goes to onError with its message or a fallback text.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message
                                        ?: "查询诊疗人员列表失败")
                            }
                        }
                    }

                })
    }

    /**
     * 获取全部指定申明人员列表
     */
    fun getDesigatedList(officeId: String, treatmentItem: String) {
        // Uses mView!!, unlike the other methods, so this throws if the view is already gone.
        mView!!.onStartLoading("正在加载……")
        Single.create<MutableList<DesignatedPersonnelAudits>> {
            var data: MutableList<DesignatedPersonnelAudits> = ArrayList()
            // The list is copied into a mutable ArrayList so the removeAll below does not work on
            // the list the model returns.
            data.addAll(LitePalModel.getOfficeDesignatedPersons(officeId, treatmentItem))
            // The treatment-item filter only applies when an item is given. With an empty
            // treatmentItem, every person LitePalModel returns for the office is kept.
            if (!TextUtils.isEmpty(treatmentItem)) {
                data.removeAll { personnelAudits -> personnelAudits.treatmentItem != treatmentItem }
            }
            it.onSuccess(data)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<DesignatedPersonnelAudits>> {
                    override fun onSuccess(t: MutableList<DesignatedPersonnelAudits>) {
                        mView?.apply {
                            onStopLoading()
                            onRefreshData(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message
                                        ?: "获取人员列表失败")
                            }
                            // On failure the view still gets an empty list, so a stale list from
                            // an earlier load is cleared.
                            onRefreshData(emptyList())
                        }
                    }

                })
    }

    /**
     * 启动1：2认证
     * 进行静脉认证
     */
    fun identifyForTwo(adminList: List<Admin>) {
        // The CODE_FOR_IDENTIFY_TWO result is handled in onActivityResult, where an ambiguous match counts as a
        // failure.
        ZniModel.doIdentify(adminList, mView as Activity, CODE_FOR_IDENTIFY_TWO)
    }

    /**
     * 启动指静脉认证
     * 需要通过select
     */
    fun startIdentifyByZni(auditor: DesignatedPersonnelAudits, activity: Activity) {
        // Queries the stored vein templates for this person, then hands them to identifyByZni. The
        // vein check can only start if at least one template is found.
        mView?.onStartLoading("正在查询……")
        // Must be set before the identify screen opens, because onActivityResult passes this
        // object to onIdentifySuccess. A later start call for another person replaces it.
        this.tempHospitalizedPerson = auditor
        Single.create<MutableList<String>> {
            // Matches rows on both idCard and treatmentItem, so a person enrolled for several
            // treatment items gets only the templates for this audit entry.
            val select = LitePal.where("idCard = ? and treatmentItem = ?", auditor.idCard, auditor.treatmentItem)
            val ztList = select.find(DesignatedPersonnelAuditsZniInfo::class.java)
            val tempList = ArrayList<String>()
            // Rows with an empty template are dropped. If all are empty, the list comes back empty
            // and the view gets an error instead of an identify call.
            ztList.filter {
                !TextUtils.isEmpty(it.template)
            }.forEach {
                tempList.add(it.template!!)
            }
            it.onSuccess(tempList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<String>> {
                    override fun onSuccess(t: MutableList<String>) {
                        mView?.apply {
                            onStopLoading()
                            if (t.isEmpty()) {
                                onError("未获取到当前人员的指静脉信息")
                            } else {
                                // Rebuilds info objects holding just the template strings and this
                                // auditor's idCard and treatmentItem, rather than passing on the
                                // queried rows.
                                val mTemplateList: ArrayList<DesignatedPersonnelAuditsZniInfo> = ArrayList()
                                t.forEach {
                                    with(DesignatedPersonnelAuditsZniInfo()) {
                                        this.idCard = auditor.idCard
                                        this.template = it
                                        this.treatmentItem = auditor.treatmentItem
                                        mTemplateList.add(this)
                                    }
                                }
                                identifyByZni(auditor, mTemplateList, activity)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message
                                        ?: "指静脉获取失败")
                            }
                        }
                    }

                })
    }

    /**
     * 通过指静脉进行登陆
     */
    private fun identifyByZni(auditor: DesignatedPersonnelAudits, filter: List<DesignatedPersonnelAuditsZniInfo>, activity: Activity) {
        // Wraps the one person in an Admin so the shared ZniModel.doIdentify flow can use it. Each
        // template becomes one NoTemplates entry in admin.lt.
        val admin = Admin()
        admin.idCard = auditor.idCard
        admin.personName = auditor.name
        // The Admin is created fresh, but lt is cleared anyway before the templates are added.
        admin.lt.clear()
        admin.lt.addAll(filter.map { info ->
            NoTemplates().apply {
                veinTemplate = info.template
            }
        })
        val mWaitIdentifyList = ArrayList<Admin>()
        // The candidate list holds exactly one Admin, so any match can only be this auditor.
        mWaitIdentifyList.add(admin)
        ZniModel.doIdentify(mWaitIdentifyList, activity, CODE_REQUEST_ZNI_IDENTIFY)
    }

    /**
     * 自身处理认证结果，如果是通过指静脉形式启动的，需要进行处理仪器的返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes CODE_FOR_IDENTIFY_TWO and CODE_FOR_IDENTIFY_ONE come from identifyForTwo and start1NByLocal. Both read the
        // result the same way and differ only when several distinct users match.
        if (requestCode == CODE_FOR_IDENTIFY_TWO || requestCode == CODE_FOR_IDENTIFY_ONE) {
            // ZniModel.onActivityResultForIdentify reads only the Intent, so resultCode plays no
            // part in this branch.
            val result = ZniModel.onActivityResultForIdentify(data)
            // Result code CODE_IDENTIFY_SUCCESS means a single admin matched. CODE_IDENTIFY_SUM means a list of candidates came
            // back. Any other code is treated as a failure.
            when (result.code) {
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {//一次性认证直接跳转
                    mView?.on1NAuthenSuccess(result.adminForSuccess!!)
                }
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {//认证成功以后需要客户选择
                    // Groups the returned admins by userID, keeping their order. For example,
                    // userIDs A, A, B give two keys and count as ambiguous, while A, A give one
                    // key and the first admin is taken. All admins with a null userID share one
                    // null key.
                    val map = LinkedHashMap<String?, ArrayList<Admin>>()
                    result.adminList!!.forEach {
                        map.getOrPut(it.userID) {
                            ArrayList()
                        }.add(it)
                    }
                    if (map.size == 1) {
                        mView?.on1NAuthenSuccess(map.values.first().first())
                    } else {
                        // With CODE_FOR_IDENTIFY_TWO an ambiguous match is a plain failure. With CODE_FOR_IDENTIFY_ONE the full
                        // candidate list goes to the view so the user can pick.
                        if (requestCode == CODE_FOR_IDENTIFY_TWO) {
                            mView?.on1NAuthenfailed("认证失败")
                        } else {
                            mView?.on1NAuthenTwo(result.adminList!!)
                        }
                    }
                }
                else -> {
                    mView?.on1NAuthenfailed(result.errorMsg
                            ?: "认证失败")
                }
            }
        } else if (requestCode == CODE_REQUEST_ZNI_IDENTIFY) {
            // Since identifyByZni offers one candidate, both success codes count as this person
            // passing. Result 101 marks the check as done by vein.
            val result = ZniModel.onActivityResultForIdentify(data)
            when (result.code) {
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS, ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    mView?.onIdentifySuccess(tempHospitalizedPerson!!, 101)
                }
                // Only CODE_IDENTIFY_FAIL reports an error here. Any other result code ends this
                // branch with no callback to the view.
                ZniModel.ZniIdentifyResult.CODE_IDENTIFY_FAIL -> {
                    mView?.onError(result.errorMsg ?: "指静脉认证失败")
                }
            }
        } else if (requestCode == CODE_REQUEST_FACE_IDENTIFY) {
            // RESULT_OK is success and IdentifyActivity.CODE_IDENTIFY_FAIL is failure. Any other result code, such as a cancelled
            // screen, is ignored without a message.
            if (resultCode == Activity.RESULT_OK) {
                // Result 102 marks a face check. The !! assumes startIdentifyByFace set
                // tempHospitalizedPerson before the face screen opened.
                mView?.onIdentifySuccess(tempHospitalizedPerson!!, 102)
            } else if (resultCode == IdentifyActivity.CODE_IDENTIFY_FAIL) {
                mView?.onError("认证失败")
            }
        }
    }

    /**
     * 对比时间
     */
    private fun transToTimeStamp(auditor: DesignatedPersonnelAudits?, local: DesignatedPersonnelAudits?, type: Int): Boolean {
        // Type 1 compares vein enrollment dates and any other type compares face dates. The result
        // is true only when both objects exist, both dates are non-empty, and the auditor's date
        // is strictly later than local's.
        if (type == 1) {
            if (auditor == null || local == null || TextUtils.isEmpty(auditor.veinEnrollDate) || TextUtils.isEmpty(local.veinEnrollDate)) {
                return false
            }
            // Equal timestamps give false, so an unchanged date on the server does not count as
            // newer.
            return formatDataStringToLong(auditor.veinEnrollDate!!) > formatDataStringToLong(local.veinEnrollDate!!)
        }
        if (auditor == null || local == null || TextUtils.isEmpty(auditor.faceEnrollDate) || TextUtils.isEmpty(local.faceEnrollDate)) {
            return false
        }
        return formatDataStringToLong(auditor.faceEnrollDate!!) > formatDataStringToLong(local.faceEnrollDate!!)
    }

    //将日期转为时间戳
    private fun formatDataStringToLong(data: String): Long {
        // An empty string gives 0. Other text is parsed with the pattern yyyy-MM-dd HH:mm:ss in
        // the device's default locale, starting at position 0.
        return if (TextUtils.isEmpty(data))
            0
        else
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(data, ParsePosition(0)).time
    }

    /**
     * 下载指定科室/项目，指定人员列表
     */
    fun downLoadPersonInfoByOffice(officeId: String, treatmentItemId: String) {
        // Emits progress strings through onNext, and the view shows each one as the loading text.
        // onComplete reports success.
        mView?.onStartLoading("正在更新数据……")
        Observable.create<String> {
            val result = WebServiceModel.getDesignatedPersonnelAudits(officeId, treatmentItemId)
            // With no data from the server, local records for this office and item are still
            // deleted, with true as the third argument, before the error is emitted. The
            // onComplete below is then ignored by the emitter, because onError has already ended
            // the stream.
            if (result.data == null) {
                it.onNext("正在清除本地数据……")
                LitePalModel.deleteDesigatedPersonnel(officeId, treatmentItemId,true)
                it.onError(Throwable(result.errorMsg))
            } else {
                it.onNext("正在清除本地数据……")
                // The local list must be read before the delete that follows, since its enrollment
                // dates decide which templates need to be downloaded again.
                var localPersonlist = LitePalModel.getOfficeDesignatedPersons(officeId, treatmentItemId)
                LitePalModel.deleteDesigatedPersonnel(officeId, treatmentItemId, false)
                it.onNext("正在下载人员列表……")
                // Progress counts from one. For example, the first of five records shows 1/5.
                result.data!!.forEachIndexed { index, designatedPersonnelAudits ->
                    it.onNext("正在下载 ${index + 1}/${result.data!!.size}")
                    // Template and face syncing is skipped for records without an idCard, but such
                    // records are still saved below.
                    if (!TextUtils.isEmpty(designatedPersonnelAudits.idCard)) {
                        // 获取本地已有的该人员该项目的记录
                        var localItem = localPersonlist.firstOrNull { localPersonItem ->
                            localPersonItem.idCard == designatedPersonnelAudits.idCard!! && localPersonItem.treatmentItem == designatedPersonnelAudits.treatmentItem!!
                        }
                        // 本地没有指静脉登记时间时，服务器有登记时间则下载；否则比较登记时间
                        var needDownload = if (localItem != null && !TextUtils.isEmpty(localItem.veinEnrollDate)) {
                            // When a local vein date exists, templates are fetched only if the
                            // server date is strictly later. An empty server date gives false
                            // here.
                            transToTimeStamp(designatedPersonnelAudits, localItem, 1)
                        } else {
                            // When there is no local record or no local vein date,
                            // transToTimeStamp always returns false. The decision then rests only
                            // on whether the server sends a vein date.
                            !TextUtils.isEmpty(designatedPersonnelAudits.veinEnrollDate) ||
                                    transToTimeStamp(designatedPersonnelAudits, localItem, 1)
                        }
                        if (needDownload) {
                            // The first query omits the device argument. The second query runs
                            // only when the first returns nothing, and passes one of two fixed
                            // strings chosen by VeinDriver.isH1().
                            var collectTemplateByServer = WebServiceModel.getVeinTemplateForDesignated(designatedPersonnelAudits.idCard!!, designatedPersonnelAudits.treatmentItem!!)
                            if (collectTemplateByServer.isEmpty()) {
                                // 未获取到时按设备型号再次获取
                                collectTemplateByServer = WebServiceModel.getVeinTemplateForDesignated(designatedPersonnelAudits.idCard!!, designatedPersonnelAudits.treatmentItem!!, if (VeinDriver.isH1())"B-Welrevel-050-S1C" else "B-Welrevel-050-S1")
                            }
                            if (!collectTemplateByServer.isEmpty()) {
                                // 获取到指静脉,则存储到本地
                                collectTemplateByServer.saveAll()
                            }
                        }
                        // 本地没有人脸登记时间时，服务器有登记时间则下载；否则服务器时间较新时更新人脸
                        var needDownLoadFace = if (localItem != null && !TextUtils.isEmpty(localItem.faceEnrollDate)) {
                            // Same rule as for veins: with a local face date, the face is fetched
                            // only when the server's face date is strictly later.
                            transToTimeStamp(designatedPersonnelAudits, localItem, 2)
                        } else {
                            !TextUtils.isEmpty(designatedPersonnelAudits.faceEnrollDate) ||
                                    transToTimeStamp(designatedPersonnelAudits, localItem, 2)
                        }
                        if (needDownLoadFace) {
                            val faceInfo = WebServiceModel.getFaceForForDesignated(designatedPersonnelAudits.idCard!!, designatedPersonnelAudits.treatmentItem!!)
                            // The face row is stored only when its faceInfo text is non-empty.
                            // faceInfo!! means the returned object must carry a non-null value.
                            if (faceInfo.faceInfo!!.length > 0) {
                                faceInfo.save()
                            }
                        }
                    }
                    // Each server record is saved after its templates. This repopulates the rows
                    // removed by the earlier delete with the server's versions.
                    designatedPersonnelAudits.save()
                }
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onComplete() {
                        mView?.apply {
                            onStopLoading()
                            downLoadOfficePersonsResult(true)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                        // Progress messages reuse onStartLoading, which only updates the loading
                        // text while the sync runs.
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
                                // Both HTTP errors other than 401 and the no-data case end the
                                // sync without downLoadOfficePersonsResult(true). For the no-data
                                // case, the server's errorMsg arrives here as e.message.
                                downLoadOfficePersonsResult(false, e.message)
                            }
                        }
                    }
                })
    }

    /**
     * 加载本地的机构列表
     */
    fun getAllOfficeList() {
        mView?.onStartLoading("正在加载……")
        Single.create<MutableList<OfficeModel>> {
            var mDataOfficeList: MutableList<OfficeModel> = ArrayList()
            // A DatabaseService is opened for each call and closed right after its list is copied
            // into a new ArrayList.
            val service = DatabaseService(App.getAppContext())
            var mData = service.offidList
            mDataOfficeList.addAll(mData)
            service.close()
            it.onSuccess(mDataOfficeList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<OfficeModel>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: MutableList<OfficeModel>) {
                        mView?.apply {
                            onStopLoading()
                            onGetOfficeModels(t)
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
                                onError(e.message
                                        ?: "获取本地机构信息异常")
                            }
                        }
                    }

                })
    }

    /**
     * 通过数据库查询本地人员信息数据
     */
    fun searchDataByOfficeId(officeId: String, treatmentItem: String) {
        mView?.onStartLoading("正在查询……")
        // 首先通过数据库查询本地人员信息数据
        Single.create<MutableList<DesignatedPersonnelAudits>> {
            // Unlike getDesigatedList, the model result is passed on unfiltered. The view gets
            // officeId with it so it can tell which office the list belongs to.
            var selectList = LitePalModel.getOfficeDesignatedPersons(officeId, treatmentItem)
            it.onSuccess(selectList.toMutableList())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<DesignatedPersonnelAudits>> {
                    override fun onSuccess(t: MutableList<DesignatedPersonnelAudits>) {
                        mView?.apply {
                            onStopLoading()
                            onSearchOfficePersons(t, officeId)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                onError(e.message
                                        ?: "查询本地人员信息失败")
                            }
                        }
                    }

                })
    }

    /**
     * 启动1N
     *
     */
    fun start1NByLocal(mData: List<Admin>, activity: FragmentActivity) {
        // The Single only emits the given list. It is used to run doIdentify in a main-thread
        // callback.
        Single.create<List<Admin>> { it.onSuccess(mData) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Admin>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: List<Admin>) {
                        mView?.apply {
                            onStopLoading()
                            // The CODE_FOR_IDENTIFY_ONE result is handled in onActivityResult, where an ambiguous
                            // match is passed on for the user to choose.
                            ZniModel.doIdentify(t, activity, CODE_FOR_IDENTIFY_ONE)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView?.apply {
                            onStopLoading()
                            // This branch casts the error to HttpException before checking for
                            // 401. Any case other than 401 shows a generic template-failure toast.
                            if ((e as HttpException).code() == 401) {
                                ToastUitl.showShort("请重新登陆")
                                return@apply
                            }
                            ToastUitl.showShort("获取指静脉模板信息失败")
                        }
                    }

                })
    }

    /**
     * 开始刷脸认证
     * 认证前先获取相关人脸信息
     */
    fun startIdentifyByFace(auditor: DesignatedPersonnelAudits, activity: DesignatedPersonnelAuditsFragment) {
        // Stored before the lookup starts. If no face template is found, it still holds this
        // auditor.
        tempHospitalizedPerson = auditor
        mView?.onStartLoading("正在查询人脸模板信息……")
        // 获取指定人员的人脸信息
        // 调用人脸认证页面
        Single.create<String> {
            val select = LitePal.where("idCard = ? and treatmentItem = ?", auditor.idCard, auditor.treatmentItem)
            var faceList = select.find(DesignatedPersonnelAuditsFaceInfo::class.java)

            // Only the first face row for this idCard and treatmentItem is used. A missing row or
            // empty faceInfo throws, and onError turns that into a message for the view.
            if (faceList.isEmpty() || TextUtils.isEmpty(faceList.first().faceInfo)) {
                throw RuntimeException("未查询到该人员的人脸模板信息")
            } else {
                var faceData = faceList.first().faceInfo
                if (faceData != null) {
                    it.onSuccess(faceData)
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {
                    override fun onSuccess(t: String) {
                        mView?.apply {
                            onStopLoading()
                            identifyByFace(auditor, activity, t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()

                        // A 401 stops here after the toast. Every other error, including the
                        // missing-template exception above, goes to onError with its message.
                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                            return
                        }
                        mView?.onError(e.message
                                ?: "获取人脸模板失败")
                    }

                })
    }

    /**
     * 通过人脸认证
     */
    private fun identifyByFace(auditor: DesignatedPersonnelAudits, fragment: DesignatedPersonnelAuditsFragment, faceInfo: String) {
        // The intent is built from the fragment's activity but started through the fragment, so
        // the result comes back to the fragment with CODE_REQUEST_FACE_IDENTIFY.
        val intent = Intent(fragment.activity, IdentifyActivity::class.java)
        intent.putExtra("idCard", auditor.idCard)
        intent.putExtra("name", auditor.name)
        intent.putExtra("identifyType", "0")
        // The face template goes to IdentifyActivity through its static tempFaceInfo field rather
        // than as an intent extra. It must be set before the activity starts.
        IdentifyActivity.tempFaceInfo = faceInfo
        fragment.startActivityForResult(intent, CODE_REQUEST_FACE_IDENTIFY)
    }

    /**
     * 保存认证记录
     */
    fun saveRecord(hospitalizedPerson: DesignatedPersonnelAudits, type: Int) {
        mView?.onStartLoading("正在上传认证记录……")
        Single.create<DesigatedPersonnelRecord> {
            // Every argument uses !!, so a null name, officeId, idCard or treatmentItem throws
            // inside the Single and reaches onError as an upload failure.
            var result = WebServiceModel.saveHospitalTreatmentRegularRecord(hospitalizedPerson.name!!, hospitalizedPerson.officeId!!, hospitalizedPerson.idCard!!,
                    hospitalizedPerson.treatmentItem!!, when (type) {
                // Maps the check type to a code string: 101 becomes "1", 102 becomes "2", 103
                // becomes "4". Any other value is sent in the same slot as a text naming that
                // type.
                101 -> {
                    "1"
                }
                102 -> {
                    "2"
                }
                103 -> {
                    "4"
                }
                else -> {
                    "错误的认证方式:$type"
                }
            }, getDefaultDateFormat().format(Date()))
            // The check time is the current time on the IO thread, formatted with
            // getDefaultDateFormat.
            it.onSuccess(result)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<DesigatedPersonnelRecord> {
                    override fun onSuccess(t: DesigatedPersonnelRecord) {
                        mView?.apply {
                            onStopLoading()
                            // The view gets the person, the check type, the success status and the
                            // record the server returned.
                            onSaveRecordResult(hospitalizedPerson, type, CODE_REQUEST_SAVE_SUCCESS, t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()

                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                            return
                        }
                        // On failure the record is null and the error message is passed instead. A
                        // 401 returns earlier without calling onSaveRecordResult.
                        mView?.onSaveRecordResult(hospitalizedPerson, type, CODE_REQUEST_ERROR_UPLOAD_EXCEPTION, null, e.message)
                    }
                })
    }

    fun getHospitalItem(mOfficeId: String?) {
        mView?.onStartLoading("正在查找诊疗项目")
        Single.create<MutableList<HospitalItem>> {
            val mHospitemList = ArrayList<HospitalItem>()
            val service = DatabaseService(App.getAppContext())
            // Keeps only hospital items whose officeId equals mOfficeId. A null mOfficeId matches
            // only items whose officeId is also null.
            mHospitemList.addAll(service.hospitalItem.filter { item -> item.officeId == mOfficeId })
            service.close()
            it.onSuccess(mHospitemList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<MutableList<HospitalItem>> {
                    override fun onSuccess(data: MutableList<HospitalItem>) {
                        mView?.apply {
                            onStopLoading()
                            getHospitemSuccess(data)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()

                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                            return
                        }
                        mView?.onError(e.message
                                ?: "获取诊疗项目失败")
                    }

                })
    }

    /**
     * 通过身份证以及选择的诊疗项目获取指定的DesigatedPersonnelAudits
     */
    fun selectDesigatedByIdCard(idCard: String, checkitem: String) {
        Single.create<DesignatedPersonnelAudits> {
            var data = LitePalModel.getDesigatedPersonnelAudits(idCard, checkitem)
            // Only the first match is used. An empty result makes data[0] throw, and the error
            // reaches onError.
            it.onSuccess(data[0])
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<DesignatedPersonnelAudits> {
                    override fun onSuccess(data: DesignatedPersonnelAudits) {
                        mView?.apply {
                            onStopLoading()
                            select1NSuccess(data)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        mView?.onStopLoading()

                        if (e is HttpException && e.code() == 401) {
                            ToastUitl.showShort("请重新登陆")
                            return
                        }
                        mView?.onError(e.message
                                ?: "没有该人员")
                    }

                })
    }

    /**
     * 保存至本地
     */
    fun saveLocalRecords(designatedPersonnelAudits: DesignatedPersonnelAudits, type: Int) {
        // Runs on the caller's thread, including the database lookup and the LitePal save.
        val localRecord = DiagnosisRecord()
        // The officeId is stored in taskId, and treatmentItem fills both treatmentRecordId and,
        // through the hospital-item lookup below, disease.
        localRecord.taskId = designatedPersonnelAudits.officeId
        localRecord.idCard = designatedPersonnelAudits.idCard
        localRecord.name = designatedPersonnelAudits.name
        val service = DatabaseService(App.getAppContext())
        localRecord.disease = service.getHospItemById(designatedPersonnelAudits.treatmentItem)
        service.close()
        localRecord.treatmentRecordId = designatedPersonnelAudits.treatmentItem
        // Uses the same type-to-code mapping as saveRecord, so the local and uploaded records
        // agree for 101, 102 and 103.
        localRecord.biotype = when (type) {
            101 -> {
                "1"
            }
            102 -> {
                "2"
            }
            103 -> {
                "4"
            }
            else -> {
                "错误的认证方式:$type"
            }
        }
        localRecord.checkTimeStr = getDefaultDateFormat().format(Date())
        // Every record saved by this method gets recordType "3".
        localRecord.recordType = "3"
        // A failed save goes to the view as an error. A successful save shows a toast and sends
        // MESSAGE_REFRESH_ITEM_STATE.
        if (!localRecord.save()) {
            mView?.onError("记录保存失败")
        } else {
            ToastUitl.showShort("认证记录本地保存成功")
            // 发送本地记录保存成功的消息
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        }
    }

}
