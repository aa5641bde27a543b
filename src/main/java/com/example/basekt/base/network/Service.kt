package com.example.basekt.base.network

import com.alibaba.fastjson.JSONObject
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Service {
    /**
     * 登录
     * @param username String
     * @param password String
     * @return Single<JSONObject>
     */
    @FormUrlEncoded
    @POST("jwt/login")
    fun login(@Field("username") username: String, @Field("password") password: String): Single<JSONObject>

    /**
     * @param body RequestBody
     * @return
     */
    @POST("/api/diaAutLog/diaautlog/saveDAL")
    fun theMedicalCertificationProgramHasBeenAdded(@Body body: RequestBody): Single<JSONObject>

    /**
     * 获取审核诊断认证方案列表
     * @param body
     * @return
     */
    @POST("/api/diaAutLog/diaautlog/getDALwithdetail")
    fun getDiagnosticAndTherapeuticCertificationList(@Body body: RequestBody): Single<JSONObject>


    /**
     * 查询人员列表
     * @param body
     * @return
     */
    @POST("/api/diaAutLog/getPersonInfo")
    fun getHealthcareStaffList(@Body body: RequestBody): Single<JSONObject>


    /**
     * 增加维度 多患者科
     * @param body
     * @return
     */
    @POST("/api/diaAutLog/diaautlog/saveDALdetail/batchcmin")
    fun diagnosisSignIn(@Body body: RequestBody): Single<JSONObject>

    /**
     * 减少维度 多患者科
     * @param body
     * @return
     */
    @POST("/api/diaAutLog/diaautlog/saveDALdetail/batchotin")
    fun diagnosisSignOut(@Body body: RequestBody): Single<JSONObject>

    /**
     * 安防头
     * 阶段巡停
     */
    @POST("/api/task/addAutLog")
    fun certificationDetailsAdd(@Body body: RequestBody): Single<JSONObject>

    /**
     * 住院医生阶段巡停认证
     * @param body
     * @return
     */
    @POST("/api/inpatientTask/inpatienttask/saveIPTdetail")
    fun certificationDetailsHospitalizationAdd(@Body body: RequestBody): Single<JSONObject>


    /**
     * 查询院内科室列表
     */
    @POST("/api/user/getHosDeptListByUserx")
    fun getHosDeptListByUser(): Single<JSONObject>


    /**
     * 院内安防专家认定
     * @param body
     * @return
     */
    @POST("/api/agent/addAgent")
    fun addAgent(@Body body: RequestBody): Single<JSONObject>


    /**
     * 人员脸部默认知识库添加
     * @param body
     * @return
     */
    @POST("/api/bio/faceAdd")
    fun faceAdd(@Body body: RequestBody): Single<JSONObject>


    /**
     * 人员静脉默认初始化
     * @param body
     * @return
     */
    @POST("/api/bio/veinAdd")
    fun veinAdd(@Body body: RequestBody): Single<JSONObject>


    /**
     * 获取人员静脉检测
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/bio/getVein")
    fun getVein(@Field("idCard") idCard: String): Single<JSONObject>


    /**
     * 获取人员脸知识库
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/bio/getFace")
    fun getFace(@Field("idCard") idCard: String): Single<JSONObject>

    /**
     * 根据登录名获取用户
     * @param username
     * @return
     */
    @FormUrlEncoded
    @POST("/api/user/getUserByLoginNameAndVeinInfo")
    fun getUserByLoginName(@Field("loginName") username: String): Single<JSONObject>


    /**
     * 获取诊断调查方案 未地院
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/diaAutLog/getDiaAutLogInfoNotOuting")
    fun getDiaAutLogInfoNotOuting(@Field("idCard") idCard: String?): Single<JSONObject>
    /**
     * 获取诊断调查方案 未地院(口带静脉)
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/diaAutLog/getDiaAutLogInfoAndVeinInfo")
    fun getDiaAutLogInfoAndVeinInfo(@Field("idCard") idCard:String): Single<JSONObject>
    /**
     * 人员脸部自动初始化
     * @param body
     * @return
     */
    @POST("/api/bio/upBioPerson")
    fun upBioPerson(@Body body: RequestBody): Single<JSONObject>
    /**
     * 更新人员是否录入静脉检测
     * @param body
     * @return
     */
    @POST("/api/bio/updateVein")
    fun updateVein(@Body body: RequestBody): Single<JSONObject>
    /**
     * 获取住院科室列表
     * @param hosId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inPatient/getInpatientList")
    fun getInpatientList(@Field("hosId") hosId: String): Single<JSONObject>

    /**
     * 添加住院认证计划
     * @param body
     * @return
     */
    @POST("/api/inPatient/addInPatient")
    fun addInPatient(@Body body: RequestBody): Single<JSONObject>


    /**
     * 认证列表
     * @param body
     * @return
     */
    @POST("/api/inPatient/addInpatientAutLog/inpatients")
    fun addInpatientAutLog(@Body body: RequestBody): Single<JSONObject>

    /**
     * 出院
     * @param body
     * @return
     */
    @POST("/api/inPatient/addInpatientAutLog/discharge")
    fun addDischargeCertification(@Body body: RequestBody): Single<JSONObject>

    /**
     * 获取患者自助机余额、钱包参数
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inPatient/getBalance")
    fun getBalance(@Field("idCard") idCard: String): Single<JSONObject>


    /**
     * 通过认证记录ID获取人员ID
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/diaAutLog/getVstAndAutPersonIds")
    fun getVstAndAutPersonIds(@Field("idCard") idCard: String): Single<JSONObject>

    /**
     * 获取住院审核列表
     * @param hosId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inpatientTask/getTasksByHosId")
    fun getInpatientAuditTask(@Field("hosId")hosId: String): Single<JSONObject>

    /**
     * 获取门诊信息
     * @param body
     * @return
     */
    @POST("/api/outPatientAutLog/opdautlog/obtainInfo")
    fun getOutpatientCertification(@Body body: RequestBody): Single<JSONObject>

    /**
     * 门诊认证列表
     * @param body
     * @return
     */
    @POST("/api/outPatientAutLog/opdautlog/saveOPL")
    fun addOutpatientCertification(@Body body: RequestBody): Single<JSONObject>

    /**
     * 门诊认证详情
     * @param body
     * @return
     */
    @POST("/api/outPatientAutLog/opdautlog/saveOPLdetail")
    fun addOutpatientCertificationCertificationDetails(@Body body: RequestBody): Single<JSONObject>

    /**
     * 通过住院转码获取住院信息
     * @param taskId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inpatientTask/inpatienttask/getInPatientByTask")
    fun getInPatientByTask(@Field("taskId") taskId: String): Single<JSONObject>

    /**
     * 获取住院患者以往诊疗记录列表
     * @param idCard
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inPatient/getInpatientInfoAndVeinInfo")
    fun getInpatientInfoAndVeinInfo(@Field("idCard") idCard: String): Single<JSONObject>

    /**
     * 医护人员工作审核
     * @param taskId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inpatientTask/gtTskDlistBytskId")
    fun getTaskDetailList(@Field("taskId") taskId: String): Single<JSONObject>

    /**
     * 获取安防头
     * 按专家 按类型获取待审核任务（安防头）
     * @param operatorId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/task/getTaskByOperator")
    fun getHandleManualInjuryAuditsTask(@Field("operatorId")operatorId: String): Single<JSONObject>

    /**
     * 按类型获取待审核任务(人_中_负_心社)
     * @param operatorId
     * @param taskId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/task/getAutPersonByOperator")
    fun getHandlingArtificialInjuries(@Field("operatorId")operatorId:String, @Field("taskId") taskId:String): Single<JSONObject>

    /**
     * (安防)
     * 按专家 按任务ID获取待审列表
     * @param expertId
     * @param taskId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/task/getAutPerson")
    fun getWorkersInjuredAtWorkToBeIdentified(@Field("expertId")expertId:String,@Field("taskId") taskId:String): Single<JSONObject>

    /**
     * 安防头
     * 按专家获取待审核任务(住院医生巡停)
     * @param expertId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/task/getTask")
    fun getDoctorSWorkInjuryEvaluationTask(@Field("expertId")expertId:String): Single<JSONObject>

    /**
     * 通过科室对象取标签来自动输入科室获取常用病种
     * @param hosId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inPatient/getCommonDiseaseList")
    fun getCommonDiseaseList(@Field("hosId")hosId:String): Single<JSONObject>

    /**
     * (安防头)
     * 通过科室获取指定疑安防人列表
     * @param hosDeptId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/diaAutLog/diaautlog/getZniDiaList")
    fun getZniDiaList(@Field("hosDeptId")hosDeptId:String): Single<JSONObject>
    /**
     * (安防头)
     * 月份列表
     * @param choice
     * @return
     */
    @FormUrlEncoded
    @POST("/api/inpatientTask/gtTskInfoLstMth")
    fun getTskInfoMonthList(@Field("choice")choice:String): Single<JSONObject>

}
