/*
 * Runs a manual-authentication screen whose upload path depends on the designated type passed in
 * the launching intent. onSetContentViewBefore copies every extra into the fields. onUpLoad then
 * sends the photo mPic and the trimmed remark either to the presenter or, for types 5 to 7,
 * straight back to the caller. The presenter replies through onSaveRecordResult,
 * onSaveRecordDesigatedResult or onAuthenticationSuccessful. Each of these sets RESULT_OK and
 * finishes on success, while the two save results open a dialog on failure and keep the screen
 * open.
 */
package com.welrevel.znitproject.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.bean.DesigatedPersonnelRecord
import com.welrevel.znitproject.main.presenter.ChronicManualAuthenticationPresenter
import com.welrevel.znitproject.main.view.ChronicManualAuthenticationView
import com.welrevel.znitproject.utils.Util
import com.welrevel.znitproject.widget.CommonAlertDialog

class ChronicManualAuthenticationActivity : ManualAuthenticationActivity<ChronicManualAuthenticationView, ChronicManualAuthenticationPresenter>(), ChronicManualAuthenticationView {
    /**
     * These are the intent extra keys; a caller must use these exact names, since
     * onSetContentViewBefore reads each value back under the same constant.
     */
    companion object {
        public const val KEY_RECORD_ID = "key_record_id"
        public const val KEY_PERSON_STATE = "key_person_state"
        public const val DESIGNATED_TYPE = "designated_type"
        public const val TREATMENT_ITEM = "treatment_item"
        public const val OFFICE_ID = "office_id"
        public const val ID_CARD = "id_card"
        public const val NAME = "name"
        public const val AGENT_ID = "agentId"
        public const val AUT_PERSON_ID = "autPersonId"
        public const val TASK_ID = "taskId"
        public const val VISIT_NO = "visitNo"
    }

    private val mPresenter: ChronicManualAuthenticationPresenter = ChronicManualAuthenticationPresenter(this)
    private var recordId: String? = null
    private var personState: String? = null
    /**
     * Starts at -1, the same default used when the extra is absent, so a missing type falls into
     * the else branch of onUpLoad.
     */
    private var designatedType: Int? = -1
    private var treatmentItem: String? = null
    private var officeId: String? = null
    private var idCard: String? = null
    private var name: String? = null
    private var agentId: String? = null
    private var autPersonId: String? = null
    private var taskId: String? = null
    private var visitNo: String? = null


    override fun getMPresenter(): ChronicManualAuthenticationPresenter = mPresenter
    /**
     * Reads all extras before the layout is set, but only idCard is checked: when it is null or
     * empty a toast is shown and true is returned, otherwise false.
     */
    override fun onSetContentViewBefore(): Boolean {
        personState = intent.getStringExtra(KEY_PERSON_STATE)
        recordId = intent.getStringExtra(KEY_RECORD_ID)
        officeId = intent.getStringExtra(OFFICE_ID)
        idCard = intent.getStringExtra(ID_CARD)
        treatmentItem = intent.getStringExtra(TREATMENT_ITEM)
        designatedType = intent.getIntExtra(DESIGNATED_TYPE, -1)
        name = intent.getStringExtra(NAME)
        agentId = intent.getStringExtra(AGENT_ID)
        autPersonId = intent.getStringExtra(AUT_PERSON_ID)
        taskId = intent.getStringExtra(TASK_ID)
        visitNo = intent.getStringExtra(VISIT_NO)
        if (TextUtils.isEmpty(idCard)) {
            ToastUitl.show("参数错误", Toast.LENGTH_SHORT)
            return true
        }
        return false
    }

    override fun onUpLoad() {
        // Example: with no DESIGNATED_TYPE extra, designatedType is -1, so the else branch calls
        // saveRecord. Type 2 uses the designated-record save, which also takes name and
        // treatmentItem.
        when (designatedType) {
            2 -> {
                mPresenter.saveDesigatedRecord(name, personState, recordId, treatmentItem, mPic, findViewById<EditText>(R.id.etRemark).text.toString().trim())
            }
            3 -> {// 工伤
                mPresenter.manualAuthenticationInjury(agentId
                        ?: "", autPersonId, idCard, mPic, name, findViewById<EditText>(R.id.etRemark).text.toString().trim(), taskId)
            }
            // Unlike the injury branch, the first argument here is always an empty string, and
            // visitNo is passed as well.
            4 -> {// 住院
                mPresenter.manualAuthenticationHospitalization("", autPersonId, idCard, mPic, name, findViewById<EditText>(R.id.etRemark).text.toString().trim(), taskId, visitNo)
            }
            // These types make no network call: the photo and remark go back to the caller under
            // the bundle keys "mPic" and "remark", and the screen closes at once.
            5, 6, 7 -> {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("mPic", mPic)
                bundle.putString("remark", findViewById<EditText>(R.id.etRemark).text.toString().trim())
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> {
                // Every branch reads etRemark afresh and trims it, so leading or trailing spaces
                // never reach the presenter or the result bundle.
                mPresenter.saveRecord(personState, recordId, mPic, findViewById<EditText>(R.id.etRemark).text.toString().trim())
            }
        }
    }

    /**
     * A null errorMsg means success: it sends message MainActivity.MESSAGE_REFRESH_ITEM_STATE, toasts, returns RESULT_OK and closes.
     * Otherwise a dialog shows the message with its cancel button hidden, and the screen stays
     * open.
     */
    override fun onSaveRecordResult(errorMsg: String?) {
        if (errorMsg == null) {
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
            ToastUitl.show("上传成功", Toast.LENGTH_SHORT)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val dialog = CommonAlertDialog(this)
            dialog.setTitle("上传失败")
            dialog.setContent(errorMsg)
            dialog.setCancelHide()
            dialog.show()
        }
    }

    /**
     * On success the toast is the person's name followed by a status text chosen by record.isIn().
     * For example, "2" plays the sign-out sound and appends the sign-out text, and "4" plays the
     * failure sound and appends record.message. Any other value appends a fixed unknown-error text
     * and plays no sound.
     */
    override fun onSaveRecordDesigatedResult(isSuccess: Boolean, record: DesigatedPersonnelRecord?, errorMsg: String?) {
        if (isSuccess) {
            sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
            ToastUitl.show("${name}${
            when (record!!.isIn()) {
                "1" -> {
                    Util.playSignSuccess(this)
                    "签到成功"
                }
                "2" -> {
                    Util.playSignOutSuccess(this)
                    "签退成功"
                }
                "3" -> {
                    Util.playCompleteDesigated(this)
                    "已完成"
                }
                "4" -> {
                    Util.playSignOutFail(this)
                    record.message
                }
                else -> "未知错误"
            }
                }", Toast.LENGTH_SHORT)
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Unlike onSaveRecordResult, this failure dialog sets no title.
            val dialog = CommonAlertDialog(this)
            dialog.setContent(errorMsg)
            dialog.setCancelHide()
            dialog.show()
        }
    }

    override fun onAuthenticationSuccessful() {
        ToastUitl.showShort("认证成功")
        // Passes back the launching intent itself, so the caller receives the same extras it sent.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
