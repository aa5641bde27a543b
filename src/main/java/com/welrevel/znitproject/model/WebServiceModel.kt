/*
 * Wraps the hospital platform's SOAP services and one multipart upload URL, turning XML replies
 * into the app's beans and local LitePal rows. Every SOAP request goes through callForXmlBody:
 * parameters are packed into a datas/data XML string sent as an xmlBody property, the callByType
 * helpers pick the endpoint, and the first property of the reply comes back as text. Callers parse
 * that text with dom4j and read its code element, treating 1001 as success; they then map each
 * data element to a bean, or return a WrapperResult carrying the message, or throw. The two check
 * methods sync server task lists into the database, fetching face and vein data for each new
 * person and saving that person in one transaction. Endpoint URLs are rebuilt from
 * Util.getServerIp() on every access, so a changed server address applies to the next call.
 */
package com.welrevel.znitproject.model

import android.support.v4.util.SimpleArrayMap
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.fy.asyncbus.sendFyMessage
import com.welrevel.seetaface.util.GsonUtil
import com.welrevel.znitproject.App
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.checkNetWork
import com.welrevel.znitproject.main.getDefaultDateFormat
import com.welrevel.znitproject.main.imageToBase64
import com.welrevel.znitproject.main.activity.MainActivity
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsFaceInfo
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsZniInfo
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.HospitalUser
import com.welrevel.znitproject.main.bean.HospitalizedPerson
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.bean.LoginResponse
import com.welrevel.znitproject.main.bean.MedicalRecords
import com.welrevel.znitproject.main.bean.ResponseBean
import com.welrevel.znitproject.main.bean.UserOptionBean
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.veindriver.MyHttpTransportSE
import com.welrevel.znitproject.veindriver.VeinDriver
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.commons.lang3.StringEscapeUtils
import org.dom4j.DocumentHelper
import org.dom4j.Element
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.litepal.LitePal
import org.litepal.extension.deleteAll
import org.litepal.extension.find
import org.litepal.extension.findAll
import org.litepal.extension.saveAll

object WebServiceModel {

    /**
     * Namespace shared by the HospitalInpatient, VeinDevM and FaceRemM endpoints through
     * callByTypeTwo, callByTypeThree and callByTypeFour.
     */
    private val mNameSpace1 = "http://welrevel.service.com/"
    /**
     * Namespace used only with mEndPoint5 through callByTypeFive.
     */
    private val mNameSpace2 = "http://impl.service.com/"
    /**
     * Copied into SoapSerializationEnvelope.dotNet for every call; false keeps ksoap2's non-.NET
     * serialization.
     */
    private val isDotNet1 = false

    /**
     * A getter rather than a stored value, so the server IP is read again on each call and no
     * stale address is cached.
     */
    private val mEndPoint2: String
        get() = "http://${Util.getServerIp()}/znitPlatform/services/HospitalInpatient?wsdl"

    private val mEndPoint3: String
        get() = "http://${Util.getServerIp()}/znitPlatform/services/VeinDevM?wsdl"

    val mEndPoint4: String
        get() = "http://${Util.getServerIp()}/znitPlatform/services/FaceRemM?wsdl"

    private val mEndPoint5: String
        get() = "http://${Util.getServerIp()}/znitVein/services/ZNITService?wsdl"

    /**
     * Plain HTTP form endpoint used only by uploadFile; it answers with JSON, not SOAP XML.
     */
    private val saveHospitalCheckUrl: String
        get() = "http://${Util.getServerIp()}/znitPlatform/upLoadFile/saveHospitalCheck"

    /**
     * One formatter shared by every method that stamps operateTime, inTimeStr or offTimeStr with
     * the current time.
     */
    private val mDateFormat: SimpleDateFormat = getDefaultDateFormat()

    /**
     * Posts the file at filePath as a multipart part named mp4, together with the check fields, to
     * saveHospitalCheckUrl. The request runs synchronously on the calling thread. The method
     * returns true only when the HTTP status is successful and the JSON body's code is "0", a
     * different success code from the SOAP replies' 1001. A non-successful status throws
     * IOException and a missing network throws RuntimeException before any connection is made.
     * biotype is always 4, and operatorId and operateTime come from the current app user and
     * clock.
     */
    @Throws(IOException::class)
    fun uploadFile(
        filePath: String,
        type: String?,
        inpatientId: String?,
        treatmentRecordId: String?,
        idCard: String?,
        name: String?,
        checkTimeStr: String?,
        photo: String? = null,
        taskId: String? = null,
        remarks: String? = null
    ): Boolean {
        val context = App.getAppContext()
        // Fails fast without touching the network, so callers get one clear error instead of a
        // timeout.
        if (!checkNetWork(context)) throw RuntimeException("当前网络不可用")
        // A new client is built per upload with 10-second connect and read timeouts; the logging
        // interceptor has an empty logger and level NONE, so nothing is logged.
        val client = OkHttpClient.Builder().run {
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { }).setLevel(HttpLoggingInterceptor.Level.NONE))
        }.build()
        // The part's filename is the base name from getFileName, so "/sdcard/rec/clip01.mp4" is
        // sent as "clip01"; the request body streams the File directly.
        val multipartBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "mp4",
                getFileName(filePath),
                RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath))
            )
            .addFormDataPart("type", type)
            .addFormDataPart("inpatientId", inpatientId)
            .addFormDataPart("treatmentRecordId", treatmentRecordId)
            .addFormDataPart("idCard", idCard)
            .addFormDataPart("name", name)
            .addFormDataPart("checkTimeStr", checkTimeStr)
            .addFormDataPart("biotype", "4")
            .addFormDataPart("photo", photo)
            .addFormDataPart("taskId", taskId)
            .addFormDataPart("remarks", remarks)
            .addFormDataPart("operatorId", App.getUserID())
            .addFormDataPart("operateTime", mDateFormat.format(Date()))
            .build()
        // execute() blocks until the response arrives; run makes the Response the receiver so
        // isSuccessful and body() refer to it.
        client.newCall(Request.Builder().url(saveHospitalCheckUrl).post(multipartBody).build()).execute().run {
            if (isSuccessful) {
                // The body text is mapped by Gson to ResponseBean and only its code field decides
                // the result; any other code gives false rather than an exception.
                return "0" == GsonUtil.gsonToBean(body()?.string(), ResponseBean::class.java).code
            } else {
                // The message embeds the Response's toString, which carries the status and URL for
                // diagnosis.
                throw IOException("异常： $this")
            }
        }
    }

    //获取文件名
    private fun getFileName(pathandname: String): String? {
        // Takes the text between the last slash and the last dot. For "/data/rec/clip01.mp4" that
        // gives "clip01"; a path with no slash, such as "clip.mp4", or with no dot returns null.
        val start = pathandname.lastIndexOf("/")
        val end = pathandname.lastIndexOf(".")
        return if (start != -1 && end != -1) {
            pathandname.substring(start + 1, end)
        } else {
            null
        }
    }

    /**
     * Builds the current operator's office, hospital and menu from the admin record stored locally
     * for initLoginName, without any network call. The !! means an admin with that login name must
     * already be stored, or the call throws. The result has data only when the stored userId
     * matches App.getUserID(); otherwise only errorMsg is set.
     */
    fun getUserOffice(initLoginName: String): WrapperResult<HospitalUser> {
        val admin = ZniModel.getLocalAdmins().firstOrNull {
            it.loginName == initLoginName
        }!!
        // a password login stores its data as JSON, the download (SettingPresenter.getUserRoles) getUserAndLogin's XML reply
        val jsonObj = if (admin.resultData?.startsWith("<") == true) JSONObject(DocumentHelper.parseText(admin.resultData).rootElement
                .element("datas").element("data").elements().associate { it.name to it.textTrim }) else JSONObject.parse(admin.resultData)
        // The null branch returns a result holding only a generic error message.
        if (jsonObj != null) {
            val result = WrapperResult<HospitalUser>()
            // Smart-casts the parsed value so getIntValue and getString can be called on it.
            jsonObj as JSONObject
            // getIntValue yields 0 for a missing key and parses numeric strings from the XML
            // shape, so a record without userId compares as "0" and only matches a user whose ID
            // is "0".
            if (jsonObj.getIntValue("userId").toString() == App.getUserID()) {
                val mHospitalUser = HospitalUser()
                // deptId and hosDeptId pass through getIntValue, so a missing value becomes "0".
                mHospitalUser.officeId = jsonObj.getIntValue("deptId").toString()
                if (TextUtils.isEmpty(mHospitalUser.officeId)) throw RuntimeException("当前操作员机构ID为空")
                mHospitalUser.hospitalId = jsonObj.getIntValue("hosDeptId").toString()
                if (TextUtils.isEmpty(mHospitalUser.hospitalId)) throw RuntimeException("当前操作员医院ID为空")
                // postCode picks the menu: "1001" gets two entries and both audit flags, "1003"
                // gets six entries and both flags, "1002" gets three entries and leaves the flags
                // at their defaults, and any other code keeps an empty operList while data is
                // still set.
                val postCode = jsonObj.getString("postCode")
                mHospitalUser.operList = mutableListOf()
                when (postCode) {
                    "1001" -> {
                        mHospitalUser.operList!!.clear()
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 1
                            this.title = "人员采集"
                            this.bgDrawable = R.drawable.rycjbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            // Each UserOptionBean pairs a numeric code with a title and background
                            // drawable; the codes used here are distinct powers of two.
                            this.code = 256
                            this.title = "工伤鉴定"
                            this.bgDrawable = R.drawable.zyjhbg
                        })
                        mHospitalUser.isCanDiagnosisAudits = true
                        mHospitalUser.isCanPendingAudits = true
                    }
                    "1003" -> {
                        mHospitalUser.operList!!.clear()
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 1
                            this.title = "人员采集"
                            this.bgDrawable = R.drawable.rycjbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 2
                            this.title = "住院打卡"
                            this.bgDrawable = R.drawable.rydjbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 16
                            this.title = "住院稽核"
                            this.bgDrawable = R.drawable.zyjhbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 4
                            this.title = "出院认证"
                            this.bgDrawable = R.drawable.cydjbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 32
                            this.title = "诊疗认证"
                            this.bgDrawable = R.drawable.mbjhbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 1024
                            this.title = "稽核情况"
                            this.bgDrawable = R.drawable.mbjhbg
                        })
                        mHospitalUser.isCanDiagnosisAudits = true
                        mHospitalUser.isCanPendingAudits = true
                    }
                    "1002" -> {
                        mHospitalUser.operList!!.clear()
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 256
                            this.title = "工伤鉴定"
                            this.bgDrawable = R.drawable.zyjhbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 512
                            this.title = "门诊认证"
                            this.bgDrawable = R.drawable.mbjhbg
                        })
                        mHospitalUser.operList!!.add(UserOptionBean().apply {
                            this.code = 1024
                            this.title = "稽核情况"
                            this.bgDrawable = R.drawable.mbjhbg
                        })
                    }
                }
                result.data = mHospitalUser
            }
            // Reached when the stored userId differs from the logged-in user, so callers see data
            // == null together with this message.
            if (result.data == null) result.errorMsg = "错误:未获取到当前登录操作员的权限及分组信息"
            return result
        } else {
            val result = WrapperResult<HospitalUser>()
            result.errorMsg = "信息错误"
            return result
        }
    }

    /**
     * Syncs the local InDiagnosisPerson table with the server's treatment-check task list, keyed
     * by the pair personId and taskId. Example: local {A/t1, B/t1} and server {B/t1, C/t2}: A is
     * deleted with its face and vein rows and a refresh message is sent, then C's face and vein
     * data are fetched and C is saved, and the method returns 2. It returns -1 when nothing is new
     * and throws the server's message when the list request fails.
     */
    fun checkIsHaveDiagnosisPerson(hospitalId: String, officeId: String): Int {
        val diagnosisListResult = getDiagnosisListPerson(hospitalId, officeId)
        // A failed list request aborts before any local row changes. An empty server list, the
        // 1002 case, is not a failure and removes every local person.
        if (diagnosisListResult.data == null) throw RuntimeException(diagnosisListResult.errorMsg)
        val diagnosisList = diagnosisListResult.data!!
        val oldAuditsListPerson = LitePal.findAll<InDiagnosisPerson>()
        var isDiff = false
        // A local person is kept only when both personId and taskId match a server entry, so the
        // same person under a new task counts as new.
        oldAuditsListPerson.forEach { old ->
            val isHave = diagnosisList.find { new ->
                new.personId == old.personId && new.taskId == old.taskId
            } != null
            if (!isHave) {
                isDiff = true
                LitePal.deleteAll<InDiagnosisPersonFaceInfo>("personId = ? and taskId = ?", old.personId, old.taskId)
                LitePal.deleteAll<InDiagnosisPersonZniInfo>("personId = ? and taskId = ?", old.personId, old.taskId)
                // Face and vein rows go first, then the person row, so no child rows remain keyed
                // to a deleted person.
                LitePal.deleteAll<InDiagnosisPerson>("personId = ? and taskId = ?", old.personId, old.taskId)
            }
        }
        val newAddedAuditsListPerson = mutableListOf<InDiagnosisPerson>()
        diagnosisList.forEach { new ->
            val localData =
                LitePal.where("personId = ? and taskId = ?", new.personId, new.taskId)
                    .find<InDiagnosisPerson>()
            if (localData.isEmpty()) {
                newAddedAuditsListPerson.add(new)
            }
        }
        if (isDiff) {
            // Sent whenever a local row was removed, even when the method later returns -1 because
            // nothing new arrived.
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        }
        if (newAddedAuditsListPerson.isEmpty()) return -1
        newAddedAuditsListPerson.forEach {
            // Both network fetches finish before the transaction opens, so no transaction stays
            // open across a SOAP call. A fetch error stops the loop, and persons saved earlier in
            // the loop stay saved.
            val faceInfo = getFaceInfo(it)
            val veinTemplateCollection = getVeinTemplate(it)
            try {
                LitePal.beginTransaction()
                // Deleting before each save keeps a retry from duplicating rows. If any saveThrows
                // fails, setTransactionSuccessful is skipped and endTransaction rolls this
                // person's changes back.
                LitePal.deleteAll<InDiagnosisPersonFaceInfo>("personId = ? and taskId = ?", it.personId, it.taskId)
                faceInfo?.saveThrows()
                LitePal.deleteAll<InDiagnosisPersonZniInfo>("personId = ? and taskId = ?", it.personId, it.taskId)
                veinTemplateCollection.saveAll()
                LitePal.deleteAll<InDiagnosisPerson>("personId = ? and taskId = ?", it.personId, it.taskId)
                it.saveThrows()
                LitePal.setTransactionSuccessful()
            } finally {
                LitePal.endTransaction()
            }
        }
        // The return value 2 differs from checkIsHaveUnCheckPerson's 1, so a caller can tell which
        // list gained people; -1 means none.
        return 2
    }

    /**
     * Same sync as checkIsHaveDiagnosisPerson, but for the InHospitalPerson tables fed by
     * getCheckTaskPersonList. It deletes local persons, with their face and vein rows, that are
     * absent from the server. It downloads face and vein data for each new person and saves them
     * in one transaction per person, and it returns 1 when someone was added or -1 when no one
     * was.
     */
    fun checkIsHaveUnCheckPerson(hospitalId: String, officeId: String): Int {
        val auditsListResult = getAuditsListPerson(hospitalId, officeId)
        if (auditsListResult.data == null) throw RuntimeException(auditsListResult.errorMsg)
        val auditsList = auditsListResult.data!!
        val oldAuditsListPerson = LitePal.findAll<InHospitalPerson>()
        var isDiff = false
        oldAuditsListPerson.forEach { old ->
            val isHave = auditsList.find { new ->
                new.personId == old.personId && new.taskId == old.taskId
            } != null
            if (!isHave) {
                // Marks that a local row was removed so the list refresh message goes out after
                // the loop.
                isDiff = true
                LitePal.deleteAll<InHospitalPersonFaceInfo>("personId = ? and taskId = ?", old.personId, old.taskId)
                LitePal.deleteAll<InHospitalPersonZniInfo>("personId = ? and taskId = ?", old.personId, old.taskId)
                LitePal.deleteAll<InHospitalPerson>("personId = ? and taskId = ?", old.personId, old.taskId)
            }
        }
        val newAddedAuditsListPerson = mutableListOf<InHospitalPerson>()
        auditsList.forEach { new ->
            val localData =
                LitePal.where("personId = ? and taskId = ?", new.personId, new.taskId)
                    .find<InHospitalPerson>()
            if (localData.isEmpty()) {
                newAddedAuditsListPerson.add(new)
            }
        }
        if (isDiff) {
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
        }
        if (newAddedAuditsListPerson.isEmpty()) return -1
        // Fetches happen outside the transaction; an exception here stops the loop, and persons
        // already committed stay saved.
        newAddedAuditsListPerson.forEach {
            val faceInfo = getFaceInfo(it)
            val veinTemplateCollection = getVeinTemplate(it)
            try {
                LitePal.beginTransaction()
                LitePal.deleteAll<InHospitalPersonFaceInfo>("personId = ? and taskId = ?", it.personId, it.taskId)
                faceInfo?.saveThrows()
                LitePal.deleteAll<InHospitalPersonZniInfo>("personId = ? and taskId = ?", it.personId, it.taskId)
                veinTemplateCollection.saveAll()
                LitePal.deleteAll<InHospitalPerson>("personId = ? and taskId = ?", it.personId, it.taskId)
                it.saveThrows()
                LitePal.setTransactionSuccessful()
            } finally {
                LitePal.endTransaction()
            }
        }
        // 1 identifies this inpatient sync to the caller, unlike the 2 returned by the diagnosis
        // variant.
        return 1
    }

    /**
     * Queries getHospitalTreatmentRegularList for one office and treatment item and maps every
     * data element to a DesignatedPersonnelAudits. treatmentItemId is sent under the key
     * treatmentItem. A reply code other than 1001 returns only errorMsg; dom4j's elementTextTrim
     * gives null for any missing child, so such fields stay null.
     */
    fun getDesignatedPersonnelAudits(officeId: String, treatmentItemId: String): WrapperResult<List<DesignatedPersonnelAudits>> {
        val context = App.getAppContext()
        if (!checkNetWork(context)) throw RuntimeException("网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("officeId", officeId)
        params.put("treatmentItem", treatmentItemId)
        // commonParseData unescapes HTML entities before parsing and returns the datas element on
        // success.
        val commonParseDataResult = commonParseData(callByTypeTwo("getHospitalTreatmentRegularList", params))
        if (commonParseDataResult.data == null) {
            return WrapperResult<List<DesignatedPersonnelAudits>>().apply {
                this.errorMsg = commonParseDataResult.errorMsg
            }
        }
        val data = mutableListOf<DesignatedPersonnelAudits>()
        // Only direct data children of datas are read, in document order.
        commonParseDataResult.data!!.elementIterator("data").run {
            while (hasNext()) {
                val element = next() as Element
                data.add(DesignatedPersonnelAudits().apply {
                    idCard = element.elementTextTrim("idCard")
                    name = element.elementTextTrim("name")

                    this.officeId = element.elementTextTrim("officeId")
                    officeIds = element.elementTextTrim("officeIds")

                    treatmentItem = element.elementTextTrim("treatmentItem")
                    veinStatus = element.elementTextTrim("veinStatus")
                    veinEnrollDate = element.elementTextTrim("veinEnrollDate")
                    faceStatus = element.elementTextTrim("faceStatus")
                    faceEnrollDate = element.elementTextTrim("faceEnrollDate")
                    remarks = element.elementTextTrim("remarks")
                })
            }
        }
        return WrapperResult<List<DesignatedPersonnelAudits>>().apply {
            this.data = data
        }
    }

    /**
     * Searches getHospitalInpatientList by ID card, name, office and in or out flags; the
     * empty-string defaults are sent as empty elements. A null name is stored in the map, and
     * callForXmlBody writes it as an empty element. The reply is parsed through commonParseData,
     * and the server's id field becomes each Auditor's personId.
     */
    fun getAuditsListPerson2(
            idCard: String = "",
            officeId: String,
            isOutDentify: String = "0",
            inDentify: String = "",
            outDentify: String = "",
            name: String? = ""
    ): WrapperResult<List<Auditor>> {
        val context = App.getAppContext()
        // Checks the network before sending; a missing network throws RuntimeException.
        if (!checkNetWork(context)) throw RuntimeException("网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("idCard", idCard)
        params.put("name", name)
        params.put("appId", App.getAppID())
        params.put("officeId", officeId)
        params.put("isOutDentify", isOutDentify)
        params.put("inDentify", inDentify)
        params.put("outDentify", outDentify)

        // The failure branch returns errorMsg only, and it may be null when the reply has no
        // message element.
        val commonParseDataResult = commonParseData(callByTypeTwo("getHospitalInpatientList", params))
        if (commonParseDataResult.data == null) {
            return WrapperResult<List<Auditor>>().apply {
                this.errorMsg = commonParseDataResult.errorMsg
            }
        }
        val data = mutableListOf<Auditor>()
        commonParseDataResult.data!!.elementIterator("data").run {
            while (hasNext()) {
                val element = next() as Element
                data.add(Auditor().apply {
                    // The server's id is the same key the local task tables use as personId.
                    personId = element.elementTextTrim("id")
                    this.idCard = element.elementTextTrim("idCard")
                    this.name = element.elementTextTrim("name")
                    personalCode = element.elementTextTrim("personalCode")
                    this.officeId = element.elementTextTrim("officeId")
                    officeIds = element.elementTextTrim("officeIds")
                    roomNo = element.elementTextTrim("roomNo")
                    bedNo = element.elementTextTrim("bedNo")
                    disease = element.elementTextTrim("disease")
                    inTimeStr = element.elementTextTrim("inTimeStr")
                    outTimeStr = element.elementTextTrim("outTimeStr")
                    this.inDentify = element.elementTextTrim("inDentify")
                    this.outDentify = element.elementTextTrim("outDentify")
                    totalCost = element.elementTextTrim("totalCost")
                    insuranceCost = element.elementTextTrim("insuranceCost")
                    veinStatus = element.elementTextTrim("veinStatus")
                    faceStatus = element.elementTextTrim("faceStatus")
                    remarks = element.elementTextTrim("remarks")
                    // checkTimeStr is taken as the server sends it, without date parsing.
                    checkTimeStr = element.elementTextTrim("checkTimeStr")
                })
            }
        }
        return WrapperResult<List<Auditor>>().apply {
            this.data = data
        }
    }

    /**
     * Wraps each vein template string for the person's ID card in an InHospitalPersonZniInfo row
     * keyed by personId and taskId; the rows are returned unsaved for the caller's transaction.
     * idCard must be non-null or the !! throws. An empty template list gives an empty result, and
     * saveAll then stores nothing.
     */
    @Throws
    private fun getVeinTemplate(person: InHospitalPerson): MutableList<InHospitalPersonZniInfo> {
        val templateList = getVeinTemplate(person.idCard!!)
        val data = mutableListOf<InHospitalPersonZniInfo>()
        templateList.forEach {
            data.add(InHospitalPersonZniInfo().also { _data ->
                _data.personId = person.personId
                _data.taskId = person.taskId
                _data.template = it
            })
        }
        return data
    }

    /**
     * Diagnosis-table twin of the inpatient overload: same lookup by idCard, rows keyed by
     * personId and taskId, returned unsaved for the caller's transaction.
     */
    @Throws
    private fun getVeinTemplate(person: InDiagnosisPerson): MutableList<InDiagnosisPersonZniInfo> {
        val templateList = getVeinTemplate(person.idCard!!)
        val data = mutableListOf<InDiagnosisPersonZniInfo>()
        templateList.forEach {
            data.add(InDiagnosisPersonZniInfo().also { _data ->
                _data.personId = person.personId
                _data.taskId = person.taskId
                _data.template = it
            })
        }
        return data
    }

    /**
     * Fetches one face image (maxNum 1) for a designated person from getFaceImageByIdCard and
     * returns an unsaved DesignatedPersonnelAuditsFaceInfo. On code 1001 the stored face rows for
     * this ID card and treatment item are deleted first and faceInfo holds the faceImages text.
     * Any other code leaves local rows untouched and sets faceInfo to an empty string instead of
     * throwing.
     */
    fun getFaceForForDesignated(idCardData: String, treatmentItemData: String): DesignatedPersonnelAuditsFaceInfo {
        //2 获取人脸数据
        val getFaceParams = SimpleArrayMap<String, String>().apply {
            put("idCard", idCardData)
            put("appId", App.getAppID())
            put("maxNum", "1")
        }
        val getFaceResult = DocumentHelper.parseText(
            callByTypeFour(
                "getFaceImageByIdCard",
                getFaceParams
            )
        )
        val faceRoot = getFaceResult.rootElement
        val faceCode = faceRoot.elementTextTrim("code")
        with(DesignatedPersonnelAuditsFaceInfo()) {
            this.idCard = idCardData
            this.treatmentItem = treatmentItemData
            // Local rows are deleted only once the server reports success, so a failed request
            // keeps the old face data.
            this.faceInfo = if (faceCode == "1001") {
                //删除量表中的人员
                LitePalModel.deleteDesigatedPersonnelForFace(idCardData, treatmentItemData)
                faceRoot.element("datas").element("data").elementTextTrim("faceImages")
            } else ""
            return this
        }
    }

    /**
     * Fetches vein templates for a designated person from getVeinTemplates and returns unsaved
     * rows. algId follows the connected reader model; when neither check matches, a null value is
     * put and sent as an empty element. On 1001 each data element with a non-empty template
     * becomes a row. 1002 gives an empty list and other codes throw the server message.
     */
    fun getVeinTemplateForDesignated(
        idCardData: String,
        treatmentItemData: String,
        algId: String? = null
    ): MutableList<DesignatedPersonnelAuditsZniInfo> {
        //3 获取静脉数据
        val getVeinParams = SimpleArrayMap<String, String>().apply {
            put("idCard", idCardData)
            // The same two model checks decide algId in getVeinTemplate, but there every model
            // that is not H1 falls to the S1C value.
            put("algId", when {
                VeinDriver.isH1() -> {
                    "B-Welrevel-050-S1"
                }
                VeinDriver.isH1C() -> {
                    "B-Welrevel-050-S1C"
                }
                else -> null
            })
            // An empty generateTime is sent with every request.
            put("generateTime", "")
        }
        val getVeinResult = DocumentHelper.parseText(
            callByTypeFive(
                "getVeinTemplates",
                getVeinParams
            )
        )
        val root = getVeinResult.rootElement
        val code = root.elementTextTrim("code")
        val data = mutableListOf<DesignatedPersonnelAuditsZniInfo>()
        if (code == "1001") {
            root.element("datas").elements("data").forEachIndexed { index, element ->
                //以防没有正确解析到静脉数据，所以当去到正确静脉数据时，在删除当前病人静脉数据，避免出现空的情况
                element as Element
                val templateContent = element.elementTextTrim("veinTemplate")
                if (templateContent.length > 0) {
                    // The delete runs only when the first data element carries a template; later
                    // elements add rows without triggering it.
                    if (index == 0) {
                        //删除量表中的人员
                        LitePalModel.deleteDesigatedPersonnelForZni(idCardData, treatmentItemData)
                    }
                    data.add(DesignatedPersonnelAuditsZniInfo().apply {
                        // Reads veinTemplate again instead of reusing templateContent; both hold
                        // the same trimmed text.
                        this.template = element.elementTextTrim("veinTemplate")
                        this.generateTime = element.elementTextTrim("generateTime")
                        this.idCard = idCardData
                        this.treatmentItem = treatmentItemData
                    })

                }
            }
        } else if (code != "1002") {
            //返回1002代表查无数据
            throw RuntimeException(root.elementTextTrim("message"))
        }
        return data
    }

    /**
     * Returns every veinTemplate text for an ID card, in reply order, as plain strings that the
     * typed overloads wrap into rows. A null time is stored in the map and sent as an empty
     * generateTime element. Code 1002 gives an empty list; any code except 1001 and 1002 throws
     * with the server's message. Blank templates are kept in the list.
     */
    @Throws
    fun getVeinTemplate(idCard: String, time:String? = null): MutableList<String> {
        //3 获取静脉数据
        val getVeinParams = SimpleArrayMap<String, String>().apply {
            put("idCard", idCard)
            // Any reader that is not H1 is sent the S1C algorithm id.
            put("algId", if (VeinDriver.isH1()) "B-Welrevel-050-S1" else "B-Welrevel-050-S1C")
            put("generateTime", time)
        }
        val getVeinResult = DocumentHelper.parseText(
            callByTypeFive(
                "getVeinTemplates",
                getVeinParams
            )
        )
        val root = getVeinResult.rootElement
        val code = root.elementTextTrim("code")
        val data = mutableListOf<String>()
        when (code) {
            "1001" -> {
                // Each data element contributes one entry, so two templates in the reply give a
                // list of two.
                root.element("datas").elements("data").forEach {
                    it as Element
                    val templateContent = it.elementTextTrim("veinTemplate")
                    data.add(templateContent)
                }
            }
            "1002" -> {
                //返回1002代表查无数据
            }
            else -> {
                throw RuntimeException(root.elementTextTrim("message"))
            }
        }

        return data
    }

    @Throws
    private fun getFaceInfo(person: InHospitalPerson): InHospitalPersonFaceInfo? {
        // The wrapper is built only when a face image exists; a null result lets callers skip
        // saving with faceInfo?.saveThrows().
        val faceinfo = getFaceInfo(person.idCard!!)
        return if (faceinfo != null)
            InHospitalPersonFaceInfo().also { _data ->
                _data.personId = person.personId
                _data.taskId = person.taskId
                _data.faceInfo = faceinfo
            }
        else null
    }

    @Throws
    private fun getFaceInfo(person: InDiagnosisPerson): InDiagnosisPersonFaceInfo? {
        // Same rule as the inpatient overload: no image means null, and the caller saves nothing.
        val faceinfo = getFaceInfo(person.idCard!!)
        return if (faceinfo != null)
            InDiagnosisPersonFaceInfo().also { _data ->
                _data.personId = person.personId
                _data.taskId = person.taskId
                _data.faceInfo = faceinfo
            }
        else null
    }

    /**
     * Returns the faceImages text of the first data element when the reply code is 1001. Every
     * other code, including server errors, returns null rather than throwing, so callers cannot
     * tell "no face stored" from a failed lookup.
     */
    @Throws
    fun getFaceInfo(idCard: String): String? {
        //2 获取人脸数据
        val getFaceParams = SimpleArrayMap<String, String>().apply {
            put("idCard", idCard)
            put("appId", App.getAppID())
            put("maxNum", "1")
        }
        val getFaceResult = DocumentHelper.parseText(
            callByTypeFour(
                "getFaceImageByIdCard",
                getFaceParams
            )
        )
        val faceRoot = getFaceResult.rootElement
        return when (faceRoot.elementTextTrim("code")) {
            "1001" -> {
                faceRoot.element("datas").element("data").elementTextTrim("faceImages")
            }
            else -> null
        }
    }


    /**
     * Requests getCheckTreatmentTaskPersonList for the app, office and hospital and maps each data
     * element to an InDiagnosisPerson. The reply is parsed directly, without commonParseData's
     * HTML unescaping, and no network check runs first. Code 1002 yields an empty list, which the
     * check method treats as "no tasks" and clears local rows. Other codes return the message, or
     * a fixed fallback when the message is missing.
     */
    private fun getDiagnosisListPerson(hospitalId: String, officeId: String): WrapperResult<List<InDiagnosisPerson>> {
        val idCardParams = SimpleArrayMap<String, String>().apply {
            put("appId", App.getAppID())
            put("officeId", officeId)
            put("hospitalId", hospitalId)
        }
        //1 获取稽核列表
        val getListResult = DocumentHelper.parseText(
                callByTypeTwo(
                        "getCheckTreatmentTaskPersonList",
                        idCardParams
                )
        )
        val root = getListResult.rootElement
        return when (root.elementTextTrim("code")) {
            "1001" -> {
                val data = mutableListOf<InDiagnosisPerson>()
                // The !! requires a datas element whenever the code is 1001.
                root.element("datas")!!.elementIterator("data").run {
                    while (hasNext()) {
                        val element = next() as Element
                        data.add(InDiagnosisPerson().apply {
                            personId = element.elementTextTrim("id")
                            this.idCard = element.elementTextTrim("idCard")
                            this.name = element.elementTextTrim("name")
                            this.personalCode = element.elementTextTrim("personalCode")
                            this.treatmentRecordId = element.elementTextTrim("treatmentRecordId")
                            // disease uses elementText, so its surrounding whitespace is kept,
                            // unlike the trimmed fields.
                            this.disease = element.elementText("disease")
                            this.officeId = element.elementTextTrim("officeId")
                            this.officeIds = element.elementTextTrim("officeIds")
                            // taskId is half of the key that checkIsHaveDiagnosisPerson uses to
                            // match local and server rows.
                            this.taskId = element.elementTextTrim("taskId")
                            startDate = element.elementTextTrim("startDate")
                            deadLine = element.elementTextTrim("deadLine")
                        })
                    }
                }
                WrapperResult<List<InDiagnosisPerson>>().apply { this.data = data }
            }
            "1002"-> {
                WrapperResult<List<InDiagnosisPerson>>().apply {
                    this.data = listOf()
                }
            }
            else-> {
                WrapperResult<List<InDiagnosisPerson>>().apply {
                    this.errorMsg = root.elementTextTrim("message") ?: "未知错误"
                }
            }
        }
    }

    /**
     * Inpatient counterpart of getDiagnosisListPerson, calling getCheckTaskPersonList. 1001 maps
     * each data element to an InHospitalPerson with room, bed and task fields, and 1002 gives an
     * empty list that clears local rows in the sync. Any other code returns the server message or
     * a fallback.
     */
    private fun getAuditsListPerson(hospitalId: String, officeId: String): WrapperResult<List<InHospitalPerson>> {
        val idCardParams = SimpleArrayMap<String, String>().apply {
            put("appId", App.getAppID())
            put("officeId", officeId)
            put("hospitalId", hospitalId)
        }
        //1 获取稽核列表
        val getListResult = DocumentHelper.parseText(
                callByTypeTwo(
                        "getCheckTaskPersonList",
                        idCardParams
                )
        )
        val root = getListResult.rootElement
        return when (root.elementTextTrim("code")) {
            "1001" -> {
                val data = mutableListOf<InHospitalPerson>()
                // The !! assumes a success reply always contains datas.
                root.element("datas")!!.elementIterator("data").run {
                    while (hasNext()) {
                        val element = next() as Element
                        data.add(InHospitalPerson().apply {
                            personId = element.elementTextTrim("id")
                            this.idCard = element.elementTextTrim("idCard")
                            this.name = element.elementTextTrim("name")
                            this.personalCode = element.elementTextTrim("personalCode")
                            this.officeId = element.elementTextTrim("officeId")
                            this.officeIds = element.elementTextTrim("officeIds")
                            this.roomNo = element.elementTextTrim("roomNo")
                            this.bedNo = element.elementTextTrim("bedNo")
                            this.disease = element.elementTextTrim("disease")
                            // taskId pairs with personId as the local identity used by
                            // checkIsHaveUnCheckPerson.
                            this.taskId = element.elementTextTrim("taskId")
                            startDate = element.elementTextTrim("startDate")
                            deadLine = element.elementTextTrim("deadLine")
                        })
                    }
                }
                WrapperResult<List<InHospitalPerson>>().apply { this.data = data }
            }
            "1002" -> {
                WrapperResult<List<InHospitalPerson>>().apply {
                    this.data = listOf()
                }
            }
            else -> {
                WrapperResult<List<InHospitalPerson>>().apply {
                    this.errorMsg = root.elementTextTrim("message") ?: "未知错误"
                }
            }
        }
    }


    /** 上传打卡或稽核结果 */
    fun upLoadIdentifyRecord(identifyRecord: IdentifyRecord): Boolean {
        // Sends one record to saveHospitalInpatientCheck. personId goes out as inpatientId, the
        // photo is encoded by imageToBase64, and operateTime is the moment of upload rather than
        // checkTimeStr. The method returns true on 1001; every other code throws with the server
        // message or a fallback text, so callers never receive false.
        val context = App.getAppContext()
        if (!checkNetWork(context)) throw RuntimeException("当前网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("inpatientId", identifyRecord.personId)
        params.put("idCard", identifyRecord.idCard)
        params.put("name", identifyRecord.name)
        params.put("checkTimeStr", identifyRecord.checkTimeStr)
        params.put("biotype", identifyRecord.biotype)
        params.put("photo", imageToBase64(identifyRecord.photo))
        params.put("taskId", identifyRecord.taskId)
        params.put("remarks", identifyRecord.remarks)
        params.put("operatorId", identifyRecord.operatorId)
        // Stamped at send time, so a record uploaded late still carries its original checkTimeStr.
        params.put("operateTime", mDateFormat.format(Date()))
        val result = DocumentHelper.parseText(callByTypeTwo("saveHospitalInpatientCheck", params))
        val root = result.rootElement
        when (root.elementTextTrim("code")) {
            "1001" -> return true
            else -> {
                throw RuntimeException(root.elementTextTrim("message") ?: "上传失败")
            }
        }
    }
    /** 上传打卡或稽核结果 */
    fun upLoadDiagnosisRecord(identifyRecord: DiagnosisRecord): Boolean {
            // Same flow as upLoadIdentifyRecord but calls saveHospitalTreatmentCheck and also
            // sends treatmentRecordId; success returns true and any other code throws.
            val context = App.getAppContext()
            if (!checkNetWork(context)) throw RuntimeException("当前网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("inpatientId", identifyRecord.personId)
        params.put("treatmentRecordId", identifyRecord.treatmentRecordId)
        params.put("idCard", identifyRecord.idCard)
        params.put("name", identifyRecord.name)
        params.put("checkTimeStr", identifyRecord.checkTimeStr)
        params.put("biotype", identifyRecord.biotype)
        params.put("photo", imageToBase64(identifyRecord.photo))
        params.put("taskId", identifyRecord.taskId)
        params.put("remarks", identifyRecord.remarks)
        params.put("operatorId", identifyRecord.operatorId)
        params.put("operateTime", mDateFormat.format(Date()))
        val result = DocumentHelper.parseText(callByTypeTwo("saveHospitalTreatmentCheck", params))
        val root = result.rootElement
        when (root.elementTextTrim("code")) {
            "1001" -> return true
            else -> {
                throw RuntimeException(root.elementTextTrim("message") ?: "上传失败")
            }
        }
    }

    /** 根据id获取实时数据*/
    fun getHospitalPerson(mOfficeId: String, idCard: String): MutableList<HospitalizedPerson> {
        // Looks up the treatment list of one office for today and one ID card via
        // getHospitalTreatmentList, with name and personalCode sent empty. A failed reply throws
        // its errorMsg, and a successful reply with no data elements returns an empty list.
        val context = App.getAppContext()
        if (!checkNetWork(context)) throw RuntimeException("当前网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("appId", App.getAppID())
        // The date parameter is the first ten characters of the current time formatted by
        // mDateFormat.
        params.put("treatmentDateStr", mDateFormat.format(Date()).substring(0, 10))
        params.put("officeId", mOfficeId)
        params.put("idCard", idCard)
        params.put("name", "")
        params.put("personalCode", "")
        // commonParseData unescapes and parses the reply and hands back the datas element on code
        // 1001.
        val result = commonParseData(callByTypeTwo("getHospitalTreatmentList", params))
        if (result.data != null) {
            val data = mutableListOf<HospitalizedPerson>()
            result.data!!.elements("data").forEach { _element ->
                _element as Element
                data.add(HospitalizedPerson().apply {
                    id = _element.elementTextTrim("id")
                    this.idCard = _element.elementTextTrim("idCard")
                    name = _element.elementTextTrim("name")
                    personalCode = _element.elementTextTrim("personalCode")
                    this.officeId = _element.elementTextTrim("officeId")
                    officeIds = _element.elementTextTrim("officeIds")
                    treatmentDateStr = _element.elementTextTrim("treatmentDateStr")
                    veinStatus = _element.elementTextTrim("veinStatus")
                    faceStatus = _element.elementTextTrim("faceStatus")
                    remarks = _element.elementTextTrim("remarks")
                })
            }
            return data
        } else {
            throw RuntimeException(result.errorMsg)
        }
    }


    /** 用户登录 */
    fun userLogin(loginNameE: String, password: String): LoginResponse {
        // Logs in against the VeinDevM endpoint through callByTypeThree. Each data element writes
        // the same LoginResponse fields, so with several elements the last one wins. With none, an
        // empty LoginResponse is returned. A non-1001 reply throws its message.
        val context = App.getAppContext()
        if (!checkNetWork(context)) throw RuntimeException("当前网络不可用")
        val params = SimpleArrayMap<String, String>()
        params.put("loginName", loginNameE)
        params.put("password", password)
        // The password goes into the XML body as given; callForXmlBody escapes XML special
        // characters through dom4j's text setter.
        val result = commonParseData(callByTypeThree("userLogin", params))
        if (result.data != null) {
            val data = LoginResponse()
            result.data!!.elements("data").forEach { _element ->
                _element as Element
                data.run {
                    this.appId = _element.elementTextTrim("appId")
                    this.idCard = _element.elementTextTrim("idCard")
                    this.name = _element.elementTextTrim("name")
                    this.loginName = _element.elementTextTrim("loginName")
                    this.id = _element.elementTextTrim("id")
                }
            }
            return data
        } else {
            throw RuntimeException(result.errorMsg)
        }
    }

    /**
     * Loads the records of one treatment by id from getHospitalTreatment, reading
     * datas/data/recordList/record. The data and recordList elements must be present on success,
     * and no network check runs first. A failed reply throws its errorMsg.
     */
    fun getHospitalPersonInfo(id: String): MutableList<MedicalRecords> {
        val params = SimpleArrayMap<String, String>().apply {
            put("id", id)
        }
        val result = commonParseData(callByTypeTwo("getHospitalTreatment", params))
        if (result.data != null) {
            val data = mutableListOf<MedicalRecords>()
            // Only record children of recordList are mapped; an empty recordList returns an empty
            // list.
            result.data!!.element("data").element("recordList").elements("record").forEach {
                it as Element
                data.add(MedicalRecords().apply {
                    this.id = it.elementTextTrim("id")
                    treatmentId = it.elementTextTrim("treatmentId")
                    treatmentItem = it.elementTextTrim("treatmentItem")
                    inTimeStr = it.elementTextTrim("inTimeStr")
                    inBioType = it.elementTextTrim("inBioType")
                    inPhoto = it.elementTextTrim("inPhoto")
                    offTimeStr = it.elementTextTrim("offTimeStr")
                    outBioType = it.elementTextTrim("outBioType")
                    outPhoto = it.elementTextTrim("outPhoto")
                    remarksIn = it.elementTextTrim("remarksIn")
                    remarksOut = it.elementTextTrim("remarksOut")
                    no = it.elementTextTrim("no")
                    chineseName = it.elementTextTrim("chineseName")
                    yinpin = it.elementTextTrim("yinpin")
                    totalName = it.elementTextTrim("totalName")
                    status = it.elementTextTrim("status")
                })
            }
            return data
        } else {
            throw RuntimeException(result.errorMsg)
        }
    }

    /** 保存量表记录 */
    fun saveHospitalTreatmentRegularRecord(
            name: String,
            officeId: String,
            idCard: String,
            treatmentItem: String,
            inBioType: String,
            dataTime: String,
            inPhoto: String? = null,
            remarksIn: String? = null
    ): DesigatedPersonnelRecord {
        // Saves one designated-person record through saveHospitalTreatmentRegularRecord. inPhoto
        // (Base64 of the file) and remarksIn are sent only when inBioType is "4". On 1001 the
        // result carries isIn and treatmentRecordId. On 1000 whose message contains the phrase
        // tested by contains, a result with in = "4" is returned instead of an error. Every other
        // reply throws the message.
        val params = SimpleArrayMap<String, String>()
        params.put("officeId",  officeId  )
        params.put("idCard", idCard)
        params.put("name", name)
        params.put("treatmentItem", treatmentItem)
        params.put("inBioType", inBioType)
        params.put("inTimeStr", dataTime)
        // Other bio types send no photo or remark keys at all, not empty ones.
        if (inBioType == "4") {
            params.put("inPhoto", imageToBase64(inPhoto))
            params.put("remarksIn", remarksIn ?: "")
        }
        params.put("operatorId", App.getUserID())
        val result = DocumentHelper.parseText(callByTypeTwo("saveHospitalTreatmentRegularRecord", params))
        val root = result.rootElement
        return if (root.elementTextTrim("code") == "1001") {
            DesigatedPersonnelRecord().apply {
                this.code = root.elementTextTrim("code")
                this.message = root.elementTextTrim("message")
                // isIn and treatmentRecordId use elementText, so their whitespace is kept as sent.
                this.`in` = root.elementText("isIn")
                this.treatmentRecordId = root.elementText("treatmentRecordId")
            }
        } else {
            if (root.elementTextTrim("code") == "1000") {
                with(root.elementTextTrim("message")) {
                    if (contains("距离签到不足")) {
                        DesigatedPersonnelRecord().apply {
                            this.code = root.elementTextTrim("code")
                            this.message = root.elementTextTrim("message")
                            // Replaces the server's isIn with "4", which marks this tolerated 1000
                            // reply apart from a normal success.
                            this.`in` = "4"
                            this.treatmentRecordId = root.elementText("treatmentRecordId")
                        }
                    } else null
                }?: throw RuntimeException(root.elementTextTrim("message"))
            } else {
                throw RuntimeException(root.elementTextTrim("message"))
            }
        }
    }

    /** 保存慢病稽核记录*/
    fun saveChronicRecord(isIn: String, recordId: String, type: String, photo: String? = null, remark: String? = null) {
        // Records a sign-in or sign-out for an existing treatment record through
        // saveHospitalTreatmentRecord. isIn "1" fills the in fields; any other value fills the out
        // fields. Both use the current time formatted by mDateFormat. Photo and remark go out only
        // when type is "4". The method returns nothing on 1001 and throws the server message
        // otherwise.
        val params = SimpleArrayMap<String, String>()
        params.put("isIn", isIn)
        params.put("id", recordId)
        if (isIn == "1") {
            params.put("inBioType", type)
            params.put("inTimeStr", mDateFormat.format(Date()))
            if (type == "4") {
                params.put("inPhoto", imageToBase64(photo))
                params.put("remarksIn", remark ?: "")
            }
        } else {
            // The out branch sends offTimeStr, while the matching photo and remark keys use the
            // Out suffix.
            params.put("offTimeStr", mDateFormat.format(Date()))
            params.put("outBioType", type)
            if (type == "4") {
                params.put("outPhoto", imageToBase64(photo))
                params.put("remarksOut", remark ?: "")
            }
        }
        params.put("operatorId", App.getUserID())
        val result = DocumentHelper.parseText(callByTypeTwo("saveHospitalTreatmentRecord", params))
        val root = result.rootElement
        if (root.elementTextTrim("code") != "1001") {
            throw RuntimeException(root.elementTextTrim("message"))
        }
    }

    /**
     * Unescapes HTML entities in the whole reply before parsing, so a reply whose markup arrives
     * as &lt;code&gt;… still parses as XML. Code 1001 returns the datas element as data; any other
     * code returns the message, which is null when the reply has no message element.
     */
    private fun commonParseData(data: String): WrapperResult<Element> {
        val result = DocumentHelper.parseText(StringEscapeUtils.unescapeHtml4(data))
        val root = result.rootElement
        val code = root.elementTextTrim("code")
        return WrapperResult<Element>().also {
            if (code == "1001") {
                it.data = root.element("datas")
            } else {
                it.errorMsg = root.elementTextTrim("message")
            }
        }
    }

    /**
     * HospitalInpatient endpoint with namespace 1; used for the list, record and upload methods.
     */
    private fun callByTypeTwo(methodName: String, paramsMap: SimpleArrayMap<String, String>? = null) =
            callForXmlBody(mNameSpace1, mEndPoint2, methodName, paramsMap)

    /**
     * VeinDevM endpoint with namespace 1; used here only by userLogin.
     */
    private fun callByTypeThree(methodName: String, paramsMap: SimpleArrayMap<String, String>? = null) =
            callForXmlBody(mNameSpace1, mEndPoint3, methodName, paramsMap)

    /**
     * FaceRemM endpoint with namespace 1; used by the face image lookups.
     */
    private fun callByTypeFour(methodName: String, paramsMap: SimpleArrayMap<String, String>? = null) =
            callForXmlBody(mNameSpace1, mEndPoint4, methodName, paramsMap)

    /**
     * ZNITService endpoint paired with namespace 2, the only call that uses it; used for vein
     * templates.
     */
    private fun callByTypeFive(methodName: String, paramsMap: SimpleArrayMap<String, String>? = null) =
        callForXmlBody(mNameSpace2, mEndPoint5, methodName, paramsMap)

    /**
     *调用 WEB 服务。
     *@param methodName WSDL文档中定义的方法名称
     *@param paramsMap 要传入 WSDL 文档中的数据
     *@return 返回 WEB 服务返回来的数据
     */
    private fun callForXmlBody(
            nameSpace: String,
            endPoint: String,
            methodName: String,
            paramsMap: SimpleArrayMap<String, String>? = null
    ): String {
        // MyHttpTransportSE is created for each call with the given endpoint and a timeout value
        // of 10000.
        val httpTransportSE = MyHttpTransportSE(endPoint, 10000)

        // 创建 SoapObject 对象
        val soapObject = SoapObject(nameSpace, methodName)

        // dealingId is attached to every request, including calls made without parameters.
        soapObject.addProperty("dealingId", "YOUR_DEALING_ID")

        // Parameters become <datas><data><key>value</key>…</data></datas>; for example idCard=X
        // and maxNum=1 become two child elements of data, ordered by the map's index order.
        val doc = DocumentHelper.createDocument()
        doc.rootElement = DocumentHelper.createElement("datas")
        val elementData = doc.rootElement.addElement("data")
        // When paramsMap is null no xmlBody property is added, and the request carries only
        // dealingId.
        paramsMap?.run {
            val count = this.size()
            for (i in 0 until count) {
                val key = this.keyAt(i)
                // A null value becomes an empty element, so optional parameters are always present
                // in the body.
                val value = this.get(key) ?: ""
                elementData.addElement(key).text = value
            }
            // The XML declaration is stripped and the text trimmed of whitespace and control
            // characters, so only the datas element travels inside xmlBody.
            var xmlParamsBody = doc.asXML().replace("""<?xml version="1.0" encoding="UTF-8"?>""", "")
            xmlParamsBody = xmlParamsBody.trim { it <= ' ' }
            soapObject.addProperty("dealingId", "YOUR_DEALING_ID")
            soapObject.addProperty("xmlBody", xmlParamsBody)
        }

        // 与服务器指定版本的 Soap 相匹配
        val soapEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
        // 设置是否调用的是. Net 开发的 WEB 服务
        soapEnvelope.dotNet = isDotNet1
        // 设置传给服务器的 Soap 对象。在翻译成 xml 的时候会用到。
        soapEnvelope.setOutputSoapObject(soapObject)
        // encodingStyle is set on the envelope before the call.
        soapEnvelope.encodingStyle = "UTF-8"

        // The call uses an empty SOAP action. A null response throws RuntimeException; otherwise
        // bodyIn is read as a SoapObject and its first property is returned as the reply text that
        // callers parse.
        return try {
            // 使用该类对象调用 WEB 服务
            httpTransportSE.call("", soapEnvelope)
            // 获取返回值
            if (soapEnvelope.response != null) {
                val result = soapEnvelope.bodyIn as SoapObject
                result.getProperty(0).toString()
            } else {
                throw RuntimeException("网络异常")
            }
        } catch (e: Throwable) {
            // A ConnectException is replaced by a plain Throwable carrying a network message, so a
            // catch of Exception alone does not catch it; every other failure is rethrown
            // unchanged.
            throw if (e is ConnectException) {
                Throwable("网络或服务器异常")
            } else e
        }
    }

    /**
     * Result holder shared by the parse methods. Callers test data for null to detect failure.
     * errorMsg can still be null when the server sent no message element, and getUserOffice sets
     * errorMsg only after data stays null.
     */
    class WrapperResult<D> {
        var errorMsg: String? = null
        var data: D? = null
    }

}
