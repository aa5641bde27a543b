/*
 * Wraps LitePal queries and deletes for the app's local tables: in-hospital and diagnosis persons
 * with their vein and face rows, designated personnel with their vein and face rows, cached
 * auditors, and identify and diagnosis records. Each method calls the static LitePal API directly
 * and keeps no state of its own, so it relies on LitePal having been initialised beforehand. Rows
 * are keyed either by personId plus taskId or by idCard plus treatmentItem. The delete methods
 * remove child vein and face rows that share the parent's key. Some office filters run in memory
 * after the whole table is loaded.
 */
package com.welrevel.znitproject.model

import android.text.TextUtils
import android.util.Log
import com.welrevel.znitproject.main.bean.Auditor
import com.welrevel.znitproject.main.bean.AuditorFace
import com.welrevel.znitproject.main.bean.AuditorTemplate
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAudits
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsFaceInfo
import com.welrevel.znitproject.main.bean.DesignatedPersonnelAuditsZniInfo
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.manager.bean.NoTemplates
import org.litepal.LitePal

object LitePalModel {
    // 获取全部待筛人员
    fun getAllAudits(mOfficeId: String?): List<InHospitalPerson> {
        // A null or empty mOfficeId applies no office filter, so "" returns every
        // InHospitalPerson; either branch sorts by deadLine in the database's default ascending
        // order.
        if (TextUtils.isEmpty(mOfficeId)) {
            return LitePal.order("deadLine").find(InHospitalPerson::class.java)
        } else {
            return LitePal.where("officeId = ?", mOfficeId).order("deadLine")
                .find(InHospitalPerson::class.java)
        }
    }

    // 获取全部待筛人员
    fun getAllDiagnosis(mOfficeId: String?): List<InDiagnosisPerson> {
        // Same rule as getAllAudits: a null or empty office id returns all diagnosis persons,
        // otherwise only that office's, both ordered by deadLine.
        if (TextUtils.isEmpty(mOfficeId)) {
            return LitePal.order("deadLine").find(InDiagnosisPerson::class.java)
        } else {
            return LitePal.where("officeId = ?", mOfficeId).order("deadLine")
                .find(InDiagnosisPerson::class.java)
        }
    }

    // 获取本地对应的已经设定的待筛人员
    fun getDesigatedPersonnelAudits(
        idCard: String,
        checkItem: String,
    ): List<DesignatedPersonnelAudits> {
        // Returns every designated row matching both idCard and treatment item, or an empty list
        // when none match.
        return LitePal.where("idCard = ? and treatmentItem = ?", idCard, checkItem)
            .find(DesignatedPersonnelAudits::class.java)
    }

    // 获取本地对应的已经设定的待筛人员
    fun getLocalDesigated(datas: List<DesignatedPersonnelAudits>): List<Admin> {
        // Builds one Admin per designated person, with idCard copied and the treatment item stored
        // in loginName. For example, two persons with three stored vein templates each yield two
        // Admins holding three NoTemplates each.
        var data = arrayListOf<Admin>()
        datas.forEach { it ->
            val temp = Admin()
            temp.idCard = it.idCard
            temp.loginName = it.treatmentItem
            // Clearing lt first means the Admin holds only the templates loaded here.
            temp.lt.clear()

            // The !! operators throw NullPointerException if a designated row has a null idCard or
            // treatmentItem.
            temp.lt.addAll(
                LitePalModel.getDesignatedVeinsByIdCard(it.idCard!!, it.treatmentItem!!).map { zn ->
                    NoTemplates().apply { veinTemplate = zn.template }
                })
            data.add(temp)
        }
        return data
    }


    /**
     * Both ids must match; the arguments are passed in placeholder order, personId first and then
     * taskId.
     */
    fun getDiagnosisVeinsById(taskId: String, personId: String): List<InDiagnosisPersonZniInfo> {
        return LitePal.where("personId = ? and taskId = ?", personId, taskId)
            .find(InDiagnosisPersonZniInfo::class.java)
    }

    // 根据ID获取静脉列表
    fun getVeinsById(taskId: String, personId: String): List<InHospitalPersonZniInfo> {
        return LitePal.where("personId = ? and taskId = ?", personId, taskId)
            .find(InHospitalPersonZniInfo::class.java);
    }

    // 获取人脸数据
    fun getFaceInfoById(taskId: String, personId: String): InHospitalPersonFaceInfo? {
        // findFirst yields null when no face row exists for this person and task.
        return LitePal.where("personId = ? and taskId = ?", personId, taskId)
            .findFirst(InHospitalPersonFaceInfo::class.java);
    }


    fun getDesignatedVeinsByIdCard(
        idCard: String,
        treatmentItem: String,
    ): List<DesignatedPersonnelAuditsZniInfo> {
        return LitePal.where("idCard = ? and treatmentItem = ?", idCard, treatmentItem)
            .find(DesignatedPersonnelAuditsZniInfo::class.java);
    }
    // 获取人脸数据
    fun getFaceDiagnosisInfoById(taskId: String, personId: String): InDiagnosisPersonFaceInfo? {
        return LitePal.where("personId = ? and taskId = ?", personId, taskId)
            .findFirst(InDiagnosisPersonFaceInfo::class.java);
    }

    // 获取验证记录
    fun getAllIdentifyRecord(): List<IdentifyRecord> {
        // The database sorts on checkTimeStr, newest first, as far as that column's stored values
        // order chronologically.
        return LitePal.order("checkTimeStr desc").find(IdentifyRecord::class.java);
    }
    // 获取验证记录
    fun getAllIdentifyRecordForAsc(): List<IdentifyRecord> {
        return LitePal.order("checkTimeStr asc").find(IdentifyRecord::class.java);
    }
    // 获取诊断记录
    fun getAllDiagnosisRecord(): List<DiagnosisRecord> {
        // Uses ascending order, the same query as getAllDiagnosisRecordASC.
        return LitePal.order("checkTimeStr asc").find(DiagnosisRecord::class.java);
    }
    // 获取诊断记录
    fun getAllDiagnosisRecordASC(): List<DiagnosisRecord> {
        return LitePal.order("checkTimeStr asc").find(DiagnosisRecord::class.java);
    }

    /**
     * 根据idCard和治疗项目找到指定人员
     */
    fun getDesigatedByIdCardAndCheckItem(
        idCard: String,
        treatmentItem: String,
    ): DesignatedPersonnelAudits? {
        // Only the first matching row is returned, and null is returned when none matches.
        return LitePal.where(
            "idCard = ? and treatmentItem = ?", idCard, treatmentItem
        ).findFirst(DesignatedPersonnelAudits::class.java)
    }

    /**
     * 根据任务号和人员ID删除指定住院人员信息
     */
    fun deleteInHospitalPerson(taskId: String, personId: String) {
        try {
            // The three deletes form one transaction: if any delete throws,
            // setTransactionSuccessful is skipped. endTransaction then rolls back the whole group,
            // so face, vein and person rows are removed together or not at all.
            LitePal.beginTransaction()
            LitePal.deleteAll(
                InHospitalPersonFaceInfo::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            LitePal.deleteAll(
                InHospitalPersonZniInfo::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            LitePal.deleteAll(
                InHospitalPerson::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            // This is the last step inside try, so only a fully completed set of deletes is marked
            // for commit.
            LitePal.setTransactionSuccessful()
        } finally {
            // Running in finally, this closes the transaction on both success and exception,
            // committing or rolling back.
            LitePal.endTransaction()
        }
    }
    /**
     * 根据任务号和人员ID删除指定诊断人员信息
     */
    fun deleteInDiagnosisPerson(taskId: String, personId: String) {
        try {
            // Transactional like deleteInHospitalPerson: diagnosis face, vein and person rows are
            // removed together or not at all.
            LitePal.beginTransaction()
            LitePal.deleteAll(
                InDiagnosisPersonFaceInfo::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            LitePal.deleteAll(
                InDiagnosisPersonZniInfo::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            LitePal.deleteAll(
                InDiagnosisPerson::class.java, "personId = ? and taskId = ?",
                personId, taskId
            )
            LitePal.setTransactionSuccessful()
        } finally {
            LitePal.endTransaction()
        }
    }

    /**
     * 返回门诊下关联项目的所有人员信息
     */
    fun getOfficePersons(
        officeId: String,
    ): List<Auditor> {
        // Loads the whole Auditor table and filters in memory. A row matches when officeId equals
        // the given id or officeIds contains it; a null officeIds counts as no match.
        return LitePal.findAll(Auditor::class.java)
            .filter { it.officeId == officeId || (it.officeIds?.contains(officeId) == true) }
    }

    /**
     * 返回门诊下关联项目的所有人员信息
     */
    fun getOfficeDesignatedPersons(
        officeId: String,
        treatitem: String,
    ): List<DesignatedPersonnelAudits> {
        // Uses the same office rule as getOfficePersons, then keeps only rows whose treatmentItem
        // equals treatitem exactly.
        return LitePal.findAll(
            DesignatedPersonnelAudits::class.java,
        ).filter { it.officeId == officeId || (it.officeIds?.contains(officeId) == true) }
            .filter { it.treatmentItem == treatitem }
    }

    /**
     * 根据门诊ID删除需要待筛人员信息和待筛人员信息静脉指指、面部模板数据
     */
    fun deleteAuditorByOfficeId(
        officeId: String
    ) {
        // For each auditor of the office, deletes its templates and face rows by personId and then
        // the auditor row. No transaction wraps these calls, so each delete stands on its own.
        getOfficePersons(officeId).forEach { aud ->
            LitePal.deleteAll(AuditorTemplate::class.java, "personId = ?", aud.personId)
            LitePal.deleteAll(AuditorFace::class.java, "personId = ?", aud.personId)
            aud.delete()
        }
    }

    fun deleteDesigatedPersonnelForZni(
        idCard: String,
        treatmentItem: String,
    ) {
        // Removes every vein row for this idCard and treatment item pair; the designated person
        // row itself is kept.
        LitePal.deleteAll(
            DesignatedPersonnelAuditsZniInfo::class.java,
            "idCard = ? and treatmentItem = ?",
            idCard, treatmentItem
        )
    }

    fun deleteDesigatedPersonnelForFace(
        idCard: String,
        treatmentItem: String,
    ) {
        // Removes every face row for the pair, leaving the person and vein rows untouched.
        LitePal.deleteAll(
            DesignatedPersonnelAuditsFaceInfo::class.java,
            "idCard = ? and treatmentItem = ?",
            idCard, treatmentItem
        )
    }

    /**
     * 根据门诊ID项目ID删除指定待筛人员信息
     */
    fun deleteDesigatedPersonnel(
        officeId: String,
        treatmentItem: String,
        isAll: Boolean
    ) {
        // With isAll true, each matched person's vein and face rows are deleted before the person
        // row. With false, only the person row goes, and rows with the same idCard and
        // treatmentItem stay.
        getOfficeDesignatedPersons(officeId, treatmentItem).forEach { aud ->
            if (isAll) {
                LitePal.deleteAll(
                    DesignatedPersonnelAuditsZniInfo::class.java,
                    "idCard = ? and treatmentItem = ?",
                    aud.idCard, aud.treatmentItem
                )
                LitePal.deleteAll(
                    DesignatedPersonnelAuditsFaceInfo::class.java,
                    "idCard = ? and treatmentItem = ?",
                    aud.idCard, aud.treatmentItem
                )
                aud.delete()
            } else aud.delete()
        }
    }

    /**
     *清理缓存信息
     */
    fun deleteAllCacheInfo(
    ) {
        //清理所有缓存人员信息
        LitePal.deleteAll(Auditor::class.java)
        // The deletes here pass no condition, so they empty their tables entirely. None of them
        // runs in a transaction.
        LitePal.deleteAll(AuditorTemplate::class.java)
        LitePal.deleteAll(AuditorFace::class.java)
        //清理所有待筛人员信息
        LitePal.deleteAll(DesignatedPersonnelAudits::class.java)
        LitePal.deleteAll(DesignatedPersonnelAuditsFaceInfo::class.java)
        LitePal.deleteAll(DesignatedPersonnelAuditsZniInfo::class.java)
        Log.w("======", "已清理住院稽查缓存人员信息")
    }

    /**
     * 删除本地不在传入列表中的待筛人员及其静脉、人脸数据
     */
    fun deleDesigatedPersonnelForZni(
        data: List<DesignatedPersonnelAudits>
    ) {
        // Walks every stored vein row rather than every person row. When a vein row's idCard and
        // treatmentItem pair is absent from data, all vein, face and person rows with that pair
        // are deleted. For example, with data holding (A, x), a vein row for (B, x) removes every
        // (B, x) row. A person row with no vein rows is never visited.
        LitePal.findAll(DesignatedPersonnelAuditsZniInfo::class.java)
            .forEach { aud ->
                if (data.firstOrNull {
                        // Matching needs both fields equal; an empty data list deletes all rows
                        // for every pair that has a vein row.
                        it.idCard == aud.idCard && it.treatmentItem == aud.treatmentItem

                    } == null){
                    LitePal.deleteAll(
                        DesignatedPersonnelAuditsZniInfo::class.java,
                        "idCard = ? and treatmentItem = ?",
                        aud.idCard, aud.treatmentItem
                    )
                    LitePal.deleteAll(
                        DesignatedPersonnelAuditsFaceInfo::class.java,
                        "idCard = ? and treatmentItem = ?",
                        aud.idCard, aud.treatmentItem
                    )

                    // The person row is deleted last, after its vein and face rows. Any later vein
                    // rows for the same pair repeat these deletes, which then find nothing to
                    // remove.
                    LitePal.deleteAll(
                        DesignatedPersonnelAudits::class.java,
                        "idCard = ? and treatmentItem = ?",
                        aud.idCard, aud.treatmentItem
                    )
                }
            }

    }

}
