/*
 * Runs vein identification against locally stored admin templates and turns the driver's returned
 * intent into a result object. doIdentify or doIdentifyFragment filters templates by device type,
 * fills two parallel lists held in this singleton, and launches the driver.
 * onActivityResultForIdentify must follow, because it resolves the returned indices against those
 * lists and then clears them. getIdentifyResult reads the intent extras and tags each outcome with
 * a numeric kind: error, failed match, single match or several matches.
 */
package com.welrevel.znitproject.model

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.jaydenxiao.common.baseapp.BaseApplication
import com.welrevel.znitproject.DB.DatabaseService
import com.welrevel.znitproject.manager.bean.Admin
import com.welrevel.znitproject.veindriver.IdentifyResult
import com.welrevel.znitproject.veindriver.ParamterUtil
import com.welrevel.znitproject.veindriver.VeinDriver
import org.apache.commons.lang3.StringUtils

object ZniModel {
    /**
     * Parallel to mTempLocalIdentifyForAdmin, so index i in a driver result names both the
     * template and its admin.
     */
    private val mTempLocalIdentifyTemplate: MutableList<String> = mutableListOf()
    /**
     * Holds an admin once per accepted template, so an admin with two valid templates appears
     * twice.
     */
    private val mTempLocalIdentifyForAdmin: MutableList<Admin> = mutableListOf()
    /**
     * Builds a new DatabaseService on each call and returns its admin collection.
     */
    fun getLocalAdmins(): List<Admin> = DatabaseService(BaseApplication.getAppContext()).collector
    fun doIdentify(listAdmin: List<Admin>, activity: Activity, requestCode: Int) {
        VeinDriver.init()
        // Clearing first stops entries from a previous run from shifting indices, and keeps both
        // lists the same length.
        mTempLocalIdentifyTemplate.clear()
        mTempLocalIdentifyForAdmin.clear()
        // Only templates whose length fits the detected model are kept: 704 characters for H1, 960
        // for H1C. Any other template is skipped without error.
        listAdmin.forEach { admin ->
            admin.lt.forEach {m->
                if (VeinDriver.isH1() && m.veinTemplate.length == 704 ||
                        VeinDriver.isH1C() && m.veinTemplate.length==960){
                    mTempLocalIdentifyForAdmin.add(admin)
                    mTempLocalIdentifyTemplate.add(m.veinTemplate)
                }
            }
        }
        // The order of the templates sent here is the order the returned indices refer to.
        VeinDriver.doIdentify(mTempLocalIdentifyTemplate.toTypedArray(), activity, *intArrayOf(requestCode))
    }

    /**
     * Filters the same way as doIdentify, but the driver is started from a fragment.
     */
    fun doIdentifyFragment(listAdmin: List<Admin>, fragment: Fragment, requestCode: Int) {
        VeinDriver.init()
        mTempLocalIdentifyTemplate.clear()
        mTempLocalIdentifyForAdmin.clear()
        listAdmin.forEach { admin ->
            admin.lt.forEach {
                if ((VeinDriver.isH1() && it.veinTemplate.length == 704) ||
                        (VeinDriver.isH1C() && it.veinTemplate.length == 960) ) {
                    mTempLocalIdentifyForAdmin.add(admin)
                    mTempLocalIdentifyTemplate.add(it.veinTemplate)
                }
            }
        }
        VeinDriver.doIdentifyFragment(mTempLocalIdentifyTemplate.toTypedArray(), fragment, requestCode)
    }

    fun onActivityResultForIdentify(data: Intent?): ZniIdentifyResult {
        val identifyResult = getIdentifyResult(data)
        val result = ZniIdentifyResult()
        if (identifyResult.isSuccess) {
            result.code = ZniIdentifyResult.CODE_IDENTIFY_SUCCESS
            // A single match uses only the first index; for example, index [2] selects the admin
            // of the third accepted template.
            result.adminForSuccess = mTempLocalIdentifyForAdmin[identifyResult.index[0]]
        } else {
            if (identifyResult.isRecursive)
            {
                result.code = ZniIdentifyResult.CODE_IDENTIFY_SUM
                val list = ArrayList<Admin>()
                // Each index maps to one admin; for example, indices [0, 3] give the admins of the
                // first and fourth templates, and the same admin can appear twice.
                for (i in identifyResult.index)
                {
                    list.add(mTempLocalIdentifyForAdmin[i])
                }
                result.adminList = list
            }else{
                result.code = ZniIdentifyResult.CODE_IDENTIFY_FAIL
                result.errorMsg = identifyResult.message
            }
        }
        // The lists are emptied after every result, so each result call needs a fresh doIdentify
        // before it.
        mTempLocalIdentifyTemplate.clear()
        mTempLocalIdentifyForAdmin.clear()
        return result
    }

    private fun getIdentifyResult(data: Intent?): IdentifyResult {
        // A missing intent or missing extras is reported as an error result.
        return if (data == null || data.extras == null) {
            IdentifyResult(2, "指静脉返回值异常：返回值为空")
        } else {
            val extras = data.extras!!
            // Bundle.getInt returns 0 when the key is absent, so that case takes the success
            // branch below.
            val exitCode = extras.getInt("exitCode")
            // ERROR_Cancel gets a fixed message. Other nonzero codes use the driver's text if it is not
            // blank, otherwise a message showing the code.
            if (exitCode != 0) {
                when (exitCode) {
                    ParamterUtil.ERROR_Cancel ->
                        IdentifyResult(2, "已取消")
                    else -> {
                        if (StringUtils.isNotBlank(VeinDriver.getMessageByCode(exitCode))) {
                            IdentifyResult(2, VeinDriver.getMessageByCode(exitCode))
                        } else {
                            IdentifyResult(2, "指静脉错误，错误码：$exitCode")
                        }
                    }
                }
            } else {
                // An empty or missing array means no match, one entry means a single match, and
                // more entries mean a multi-match list.
                val intArrayExtra = data.getIntArrayExtra("resultIdentify")
                if (intArrayExtra == null || intArrayExtra.isEmpty()) {
                    IdentifyResult(0, "指静脉认证失败！")
                } else {
                    if(intArrayExtra.size==1){
                        IdentifyResult(1, "指静脉认证成功！", intArrayExtra)
                    }else{
                        IdentifyResult(3, "逐次认证", intArrayExtra)
                    }
                }
            }
        }
    }

    /**
     * A mutable holder filled by onActivityResultForIdentify; code decides which of the other
     * fields is set.
     */
    class ZniIdentifyResult {
        var code: Int = 0
        var errorMsg: String? = null
        var adminForSuccess: Admin? = null
        var adminList: List<Admin>? = null

        companion object {
            const val CODE_IDENTIFY_SUCCESS: Int = 1
            const val CODE_IDENTIFY_FAIL: Int = 2
            const val CODE_IDENTIFY_SUM: Int = 3
        }
    }
}
