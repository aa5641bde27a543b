/*
 * Drives a screen that lists people under care and records their sign-in or sign-out after a
 * finger vein, face or picture identity check. Each request does its work on an RxJava io thread
 * and reports back on the main thread through the view's loading, error and data callbacks, and
 * each callback first checks that mView is present. Vein and face checks start other activities
 * with the request codes in the companion object. The host then passes the activity result into
 * onActivityResult along with the selected person's JSON record, and that method posts to the
 * sign-in or sign-out endpoint. Server replies are fastjson objects where a "code" of 0 means
 * success, the payload is under "data" and the error text is under "msg".
 */
package com.welrevel.znitproject.main.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.RetrofitUtils
import com.example.basekt.base.network.Service
import com.fy.quickdev.mvp.MvpBasePresenter
import com.jaydenxiao.common.commonutils.TimeUtil
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.seetaface.IdentifyActivity
import com.welrevel.znitproject.App
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.main.bean.HospitalizedPerson
import com.welrevel.znitproject.main.bean.MedicalRecords
import com.welrevel.znitproject.main.checkNetWork
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.view.ChronicDiseaseAuditsView
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.DepartmentBean
import com.welrevel.znitproject.manager.bean.NoTemplates
import com.welrevel.znitproject.manager.bean.OfficeModel
import com.welrevel.znitproject.model.WebServiceModel
import com.welrevel.znitproject.model.ZniModel
import com.welrevel.znitproject.utils.Util

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.HttpException

import java.util.ArrayList
import java.util.HashMap

class ChronicDiseaseAuditsPresenter(mView: ChronicDiseaseAuditsView) : MvpBasePresenter<ChronicDiseaseAuditsView>(mView) {
    /**
     * Hold the record and person chosen when a vein or face check starts, before control leaves
     * for the identifying activity.
     */
    private var tempHospitalizedPerson: HospitalizedPerson? = null
    private var tempMedicalRecords: MedicalRecords? = null
    /**
     * Built on first access from RetrofitUtils' shared instance, then reused by every Retrofit
     * call in this presenter.
     */
    private val myService by lazy {
        RetrofitUtils.getInstance().service
    }
    /**
     * Vein template strings keyed by ID card number; when startIdentifyByZni finds an entry here,
     * it skips the template download.
     */
    private val mIdCardMapTemplate=HashMap<String,List<String>>()
    private val mIdCardMapFaceInfo = HashMap<String, String>()

    // 获取所有科室
    fun getAllOfficeList() {
        mView?.onStartLoading("正在加载……")
        // Reads the office list from the local database on an io thread and copies the rows into a
        // new list before the service is closed.
        Single.create<List<OfficeModel>> {
            val officeModels = ArrayList<OfficeModel>()
            val dbService = DatabaseService(App.getAppContext())
            val list = dbService.getOffidList()
            officeModels.addAll(list)
            dbService.close()
            it.onSuccess(officeModels)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<OfficeModel>> {
                    override fun onSuccess(t: List<OfficeModel>) {
                        mView?.let {
                            mView.onStopLoading()
                            mView.onGetOfficeModels(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            // An HTTP 401 only shows a re-login toast; non-HTTP failures go to
                            // onError, with a fixed message used when the exception has none.
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                mView.onError(e.message ?: "获取本地机构信息异常")
                            }
                        }
                    }
                })
    }

    // 获取在院人员列表
    fun getHospitalizedPerson(mOfficeId: String, idCard: String) {
        mView?.onStartLoading("正在获取人员列表………")
        Single.create<List<HospitalizedPerson>> {
            // Runs on the io thread with the office id and the ID card filter, and emits whatever
            // list WebServiceModel returns.
            val hospitalPerson = WebServiceModel.getHospitalPerson(mOfficeId, idCard)
            it.onSuccess(hospitalPerson)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<HospitalizedPerson>> {
                    override fun onSuccess(t: List<HospitalizedPerson>) {
                        mView?.let {
                            mView.onStopLoading()
                            mView.onGetHospitalPerson(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                mView.onError(e.message ?: "获取人员列表失败")
                            }
                            // On failure the view still gets an empty list, so any list shown
                            // before is cleared rather than left stale.
                            mView.onGetHospitalPerson(emptyList())
                        }
                    }
                })
    }

    // 指静脉认证
    fun startIdentifyByZni(record: MedicalRecords, person: HospitalizedPerson, activity: FragmentActivity) {
        // The ID card is the key for template lookup; a null or empty one stops here with a toast,
        // before the temp fields change.
        if (TextUtils.isEmpty(person.idCard)) {
            ToastUitl.show("异常:身份证号为空", 0)
            return
        }
        tempMedicalRecords = record
        tempHospitalizedPerson = person
        // With templates already held for this ID card, identification starts at once; otherwise
        // they are downloaded first, and identification starts only if the download succeeds.
        mIdCardMapTemplate[person.idCard]?.let {
            identifyByZni(person.idCard!!, it, activity)
        } ?: run {
            mView?.onStartLoading("正在查询指静脉……")
            Single.create<List<String>> {
                val templateList = WebServiceModel.getVeinTemplate(person.idCard!!)
                it.onSuccess(templateList)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<String>> {
                        override fun onSuccess(t: List<String>) {
                            mView?.let {
                                mView.onStopLoading()
                                // The ID card was checked non-empty before the request, so the
                                // assertion holds unless the person object changed in the
                                // meantime.
                                identifyByZni(person.idCard!!, t, activity)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                mView.onStopLoading()
                                if (e is HttpException && e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    // A failed template download shows an error and never opens
                                    // the vein activity, so onActivityResult is not reached for
                                    // this attempt.
                                    mView.onError(e.message ?: "指静脉获取失败")
                                }
                            }
                        }

                    })
        }
    }

    fun identifyByZni(idCard: String, templates: List<String>, activity: FragmentActivity) {
        // Wraps the ID card and every template into one Admin, with one NoTemplates per template
        // string. The one-element list then goes to ZniModel.doIdentify under CODE_ZNI_IDENTIFY.
        // For example, three templates give one Admin with three entries in lt. The outcome
        // returns through the host activity's result into onActivityResult.
        val admin = Admin()
        admin.idCard = idCard
        // Clearing lt first means only the templates passed in take part in matching.
        admin.lt.clear()
        admin.lt.addAll(templates.map {
            val template = NoTemplates()
            template.veinTemplate = it
            template
        })
        val adminList = listOf(admin)
        ZniModel.doIdentify(adminList, activity, CODE_ZNI_IDENTIFY)
    }

    // 人脸识别
    fun startIdentifyByFace(record: MedicalRecords, person: HospitalizedPerson, activity: FragmentActivity) {
        // Face identification runs in IdentifyActivity, which gets the person, the app id and the
        // service endpoint as extras. The outcome comes back under CODE_FACE_IDENTIFY, and only
        // its result code is checked.
        if (TextUtils.isEmpty(person.idCard)) {
            ToastUitl.show("异常:身份证号为空", 0)
            return
        }
        tempMedicalRecords = record
        tempHospitalizedPerson = person
        val intent1 = Intent(activity, IdentifyActivity::class.java)
        intent1.putExtra("idCard", person.idCard)  //身份证
        intent1.putExtra("name", person.name)
        intent1.putExtra("identifyType", "1")                   //face认证
        intent1.putExtra("appId", App.getAppID())               //appID
        intent1.putExtra("faceStatus", person.faceStatus)
        intent1.putExtra("server", "")
        // The endpoint comes from WebServiceModel, and creatorIdcard is the ID card of the
        // logged-in operator held by App.
        intent1.putExtra("endpoint", WebServiceModel.mEndPoint4)      //接口服务地址
        intent1.putExtra("creatorIdcard", App.getIdCard())         //当前用户身份证（操作人）
        intent1.putExtra("dealingId", "YOUR_DEALING_ID")
        activity.startActivityForResult(intent1, CODE_FACE_IDENTIFY)
    }

    companion object {
        /**
         * onActivityResult tells vein and face results apart by these values; it also accepts
         * request code 5401 for the picture path.
         */
        const val CODE_ZNI_IDENTIFY = 3011
        const val CODE_FACE_IDENTIFY = 3012
    }

    /**
     * Turns an identification result into a success flag and a bioType. On success it signs the
     * person in when signInOrSignOut is 1 and signs them out for any other value, using diaAutId,
     * idCard, name and visitNo from diagnosisAndTreatmentItems. On failure it shows a toast
     * suggesting another method and sends nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, signInOrSignOut: Int, diagnosisAndTreatmentItems: JSONObject) {
        var success = false
        var imgPath = "" //图片路径
        var remarks = "" //备注
        var bioType = ""  //认证方式（0指静脉，1人脸，3图片）
        if (requestCode == CODE_ZNI_IDENTIFY) {
            // ZniModel decodes the vein result from the returned intent; the Android resultCode is
            // not consulted on this path.
            val result = ZniModel.onActivityResultForIdentify(data)
            when {
                // Vein result codes CODE_IDENTIFY_SUCCESS and CODE_IDENTIFY_SUM both count as success. CODE_IDENTIFY_FAIL plays the failure sound.
                // Any other code fails without a sound.
                result.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUCCESS -> {
                    success = true
                    Util.playSoundSucReference(App.getAppContext())
                }
                result.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_SUM -> {
                    success = true
                    Util.playSoundSucReference(App.getAppContext())
                }
                result.code == ZniModel.ZniIdentifyResult.CODE_IDENTIFY_FAIL -> Util.playSoundFailReference(App.getAppContext())
            }
            bioType = "0"
        } else if (requestCode == CODE_FACE_IDENTIFY) {
            when {
                // A face check counts as success only on RESULT_OK, and the returned intent is not
                // read, so imgPath and remarks stay empty.
                resultCode == Activity.RESULT_OK -> success = true
            }
            bioType = "1"
        } else if (requestCode == 5401) {
            // RESULT_OK with extras counts as success and takes the picture path from "mPic" and
            // the note from "remark", each defaulting to empty. RESULT_OK with null data leaves
            // success false, so the failure toast appears. Any other result code returns silently
            // with no toast.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        success = data.extras != null
                        imgPath = if (data.extras != null) {
                            data.extras?.getString("mPic") ?: ""
                        } else {
                            ""
                        }
                        remarks = if (data.extras != null) {
                            data.extras?.getString("remark") ?: ""
                        } else ""
                    }
                    bioType = "3"
                }
                else -> return
            }
        }
        // Only successful checks get past this point, so the result passed to diagnosisSignIn
        // below is always "1".
        if (!success) {
            ToastUitl.showShort("认证失败，请选择其他认证方式进行认证")
            return
        }
        //diaAutId 主键id  idCard 身份证号  name 姓名  visitNo 随访编号
        val diaAutId = diagnosisAndTreatmentItems.getString("diaAutId")
        val idCard = diagnosisAndTreatmentItems.getString("idCard")
        val name = diagnosisAndTreatmentItems.getString("name")
        val visitNo = diagnosisAndTreatmentItems.getString("visitNo")
        // Picture results pass their path and note; vein and face results pass empty strings for
        // both.
        diagnosisSignIn(diaAutId, bioType, idCard, imgPath, name, remarks, "1", visitNo, signInOrSignOut)
    }

    // 保存记录
    fun saveRecord(medicalRecords: MedicalRecords, hospitalizedPerson: HospitalizedPerson, type: Int) {
        // Uploads a chronic record on an io thread. Status "0" sends "1" as the first argument,
        // and status "1" sends "2". The type codes 101, 102 and 103 become "1", "2" and "4". For
        // example, status "1" with type 103 calls saveChronicRecord("2", id, "4").
        mView?.onStartLoading("正在上传认证记录……")
        Completable.create {
            // Any other status throws inside create, which RxJava sends to onError. The view then
            // gets onSaveRecordResult with that text, for example the status code message ending
            // in ":5" for status "5".
            when (medicalRecords.status) {
                "0" -> {
                    WebServiceModel.saveChronicRecord("1", medicalRecords.id!!, when (type) {
                        101 -> "1"
                        102 -> "2"
                        103 -> "4"
                        else -> "错误的认证方式:$type"
                    })
                    it.onComplete()
                }
                "1" -> {
                    WebServiceModel.saveChronicRecord("2", medicalRecords.id!!, when (type) {
                        101 -> "1"
                        102 -> "2"
                        103 -> "4"
                        else -> "错误的认证方式:$type"
                    })
                    it.onComplete()
                }
                else -> throw  RuntimeException("错误的状态码:" + medicalRecords.status)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    // A call with no argument means success; the error path passes a message
                    // instead.
                    override fun onComplete() {
                        mView?.let {
                            mView.onStopLoading()
                            mView.onSaveRecordResult()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                mView.onSaveRecordResult(e.message ?: "上传失败")
                            }
                        }
                    }

                })
    }

    //获取人员信息
    fun getPersonInfo(hospitalizedPerson: HospitalizedPerson) {
        // Both checks run before loading starts, so a missing id or no network only shows a toast
        // and never calls the view.
        if (TextUtils.isEmpty(hospitalizedPerson.id)) {
            ToastUitl.show("错误:该人员ID为空", 0)
            return
        }
        if (!checkNetWork(App.getAppContext())) {
            ToastUitl.showShort("网络不可用")
            return
        }
        mView?.onStartLoading("正在查询………")
        Single.create<List<MedicalRecords>> {
            val personInfo = WebServiceModel.getHospitalPersonInfo(hospitalizedPerson.id!!)
            it.onSuccess(personInfo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<MedicalRecords>> {
                    override fun onSuccess(t: List<MedicalRecords>) {
                        mView?.let {
                            mView.onStopLoading()
                            // An empty list shows a toast instead of calling onGetPersonInfo, so
                            // the view only gets people who have at least one treatment item.
                            if (t.isEmpty()) {
                                ToastUitl.show("当前人员没有诊疗项目", 0)
                            } else {
                                mView?.onGetPersonInfo(hospitalizedPerson, t)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                ToastUitl.show(e.message ?: "获取人员信息失败", 0)
                            }
                        }
                    }
                })
    }

    // 筛选数据
    fun selectHospitalData(mData: List<HospitalizedPerson>, mDataTemplate: List<HospitalizedPerson>, selectData: String) {
        mView?.onStartLoading("正在查询")
        // Filters in memory on an io thread and keeps a person when their name or ID card contains
        // selectData. For example, "110" keeps an ID card starting "110101". An empty selectData
        // keeps everyone, because every string contains "".
        Single.create<List<HospitalizedPerson>> {
            val list = ArrayList<HospitalizedPerson>()
            for (model in mData) {
                // Name and ID card are asserted non-null; a null one throws inside create and goes
                // to onError instead of the view's list.
                if (model.name!!.contains(selectData) || model.idCard!!.contains(selectData)) {
                    list.add(model)
                }
            }
            it.onSuccess(list)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<HospitalizedPerson>> {
                    override fun onSuccess(t: List<HospitalizedPerson>) {
                        mView?.onStopLoading()
                        // The filtered result goes through the same onGetHospitalPerson callback
                        // as a server list, so the view shows it in place of the full list.
                        mView?.onGetHospitalPerson(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                }
                            } else {
                                mView.onError(e.message ?: "查询诊疗人员列表失败")
                            }
                        }
                    }

                })
    }

    /**
     * Fetches the current user's departments. On code 0 with a data array, it gives them to the
     * view and then starts the staff list request with App's hospital and parent ids and a blank
     * name filter, so the two requests run in that order. If code is 0 but data is null, neither
     * call happens.
     */
    fun getHosDeptListByUser() {
        mView?.onStartLoading("正在查询人员信息")
        myService.getHosDeptListByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.let {
                            // Loading stops before the chained request, which starts its own
                            // loading message.
                            mView.onStopLoading()
                            if (t.getIntValue("code") == 0) {
                                val jsonArray = t.getJSONArray("data")
                                if (jsonArray != null) {
                                    val list = jsonArray.toJavaList(DepartmentBean::class.java)
                                    mView.getHosDeptListByUser(list)
                                    getDiagnosticAndTherapeuticCertificationList(App.getHospitalId(), "", App.getParentId())
                                }
                            } else {
                                mView.onError(t.getString("msg") ?: "查询人员信息失败")
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    mView.onError(e.message ?: "查询人员信息失败")
                                }
                            } else {
                                mView.onError(e.message ?: "查询人员信息失败")
                            }
                        }
                    }

                })
    }

    //查询所属科室的人员
    fun getDiagnosticAndTherapeuticCertificationList(hosDeptId: String, idCardOrName: String, parentId: String) {
        mView?.onStartLoading("正在获取诊疗人员")
        // The filter is sent as a JSON request body; an empty idCardOrName is sent as an empty
        // string.
        val json = JSONObject()
        //医院ID
        json.put("hosDeptId", hosDeptId)
        //人员信息（身份证号或姓名）
        json.put("idCardOrName", idCardOrName)
        //上级ID
        json.put("parentId", parentId)
        val JSON = MediaType.parse("application/json; charset=UTF-8")
        val body = RequestBody.create(JSON, json.toJSONString())
        myService.getHealthcareStaffList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.let {
                            // Code 0 with a null data array only stops loading, and the view keeps
                            // whatever list it showed before.
                            if (t.getIntValue("code") == 0) {
                                val jsonArray: JSONArray? = t.getJSONArray("data")
                                if (jsonArray != null) {
                                    val list = jsonArray.toJavaList(JSONObject::class.java)
                                    mView.onSelectSuccess(list)
                                }
                            } else {
                                mView.onError(t.getString("msg") ?: "查询诊疗人员失败")
                            }
                            // On this path loading stops after the view callbacks; on the error
                            // path it stops first.
                            mView.onStopLoading()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    mView.onError(e.message ?: "查询诊疗人员失败")
                                }
                            } else {
                                mView.onError(e.message ?: "查询诊疗人员失败")
                            }
                        }
                    }

                })
    }

    /**
     * Fetches the sign log and vein info for one ID card. On code 0 it passes the data object to
     * the view together with that ID card; a null data object only stops loading.
     */
    fun getDiaAutLogInfoAndVeinInfo(idCard: String) {
        mView?.onStartLoading("正在获取诊疗人员")
        myService.getDiaAutLogInfoAndVeinInfo(idCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<JSONObject> {
                    override fun onSuccess(t: JSONObject) {
                        mView?.let {
                            if (t.getIntValue("code") == 0) {
                                val jsonobject: JSONObject? = t.getJSONObject("data")
                                if (jsonobject != null) {
                                    mView.getDiaAutLogInfoAndVeinInfo(jsonobject, idCard)
                                }
                            } else {
                                mView.onError(t.getString("msg") ?: "查询诊疗人员失败")
                            }
                            mView.onStopLoading()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        mView?.let {
                            mView.onStopLoading()
                            if (e is HttpException) {
                                if (e.code() == 401) {
                                    ToastUitl.showShort("请重新登陆")
                                } else {
                                    mView.onError(e.message ?: "查询诊疗人员失败")
                                }
                            } else {
                                mView.onError(e.message ?: "查询诊疗人员失败")
                            }
                        }
                    }

                })
    }

    private fun diagnosisSignIn(diaAutId: String, bioType: String, idCard: String, imgPath: String?, name: String, remarks: String, result: String, visitNo: String, signInOrSignOut: Int) {
        // The loading text shows signing in for 1 and signing out for any other value, matching
        // the endpoint chosen further down.
        if (signInOrSignOut == 1) {
            mView?.onStartLoading("正在签到")
        } else {
            mView?.onStartLoading("正在签退")
        }
        val json = JSONObject()
        //主键ID
        json.put("autPersonId", diaAutId.toDouble().toInt())
        //类型
        json.put("bioType", bioType)
        //科室Id
        json.put("deptId", App.getOfficeId())
        //身份证号
        json.put("idCard", idCard)
        //识别时间
        json.put("identifyTime", TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS))
        //图片path
        if (imgPath != null) {
            // The path goes through imageToBase64 before it is added to the body.
            json.put("imgPath", imageToBase64(imgPath))
        }
        //姓名
        json.put("name", name)
        //备注
        json.put("remarks", remarks)
        //结果
        json.put("result", result)
        //用户id
        json.put("userId", App.getUserID())
        //就诊流水号
        json.put("visitNo", visitNo)
        // The same body serves both endpoints, so sign-in and sign-out carry identical fields.
        val JSON = MediaType.parse("application/json; charset=UTF-8")
        val body = RequestBody.create(JSON, json.toJSONString())
        // A value of 1 posts to the sign-in endpoint, and any other value posts to sign-out. Both
        // paths send every failure, including an HTTP 401, to onError without the re-login toast.
        if (signInOrSignOut == 1) {
            myService.diagnosisSignIn(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSuccess(t: JSONObject) {
                            mView?.let {
                                if (t.getIntValue("code") == 0) {
                                    // This calls the view's own diagnosisSignIn callback, not this
                                    // private method, and reports that the sign-in was accepted.
                                    mView.diagnosisSignIn()
                                } else {
                                    mView.onError(t.getString("msg") ?: "签到失败")
                                }
                                mView.onStopLoading()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                mView.onStopLoading()
                                mView.onError(e.message ?: "签到失败")
                            }
                        }

                    })
        } else {
            myService.diagnosisSignOut(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<JSONObject> {
                        override fun onSuccess(t: JSONObject) {
                            mView?.let {
                                if (t.getIntValue("code") == 0) {
                                    // Code 0 reports the sign-out to the view; any other code
                                    // shows "msg", or a fixed message when "msg" is missing.
                                    mView.diagnosisSignOut()
                                } else {
                                    mView.onError(t.getString("msg") ?: "签退失败")
                                }
                                mView.onStopLoading()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                            mView?.let {
                                mView.onStopLoading()
                                mView.onError(e.message ?: "签退失败")
                            }
                        }

                    })
        }
    }

}
