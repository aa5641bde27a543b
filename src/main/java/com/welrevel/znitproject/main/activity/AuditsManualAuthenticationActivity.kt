/*
 * Records a manual identity check for an audit and saves it through the presenter.
 * onSetContentViewBefore reads the source, along with the person, task, room, bed, disease and
 * check data, from the launching intent. onUpLoad picks the save call by source, passing the base
 * class's picture and the trimmed remark. The presenter reports back through onSaveRecordResult,
 * which shows a dialog and, on success, returns the success time to the caller.
 */
package com.welrevel.znitproject.main.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.fy.asyncbus.sendFyMessage
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.R
import com.welrevel.znitproject.main.presenter.ManualAuthenticationPresenter
import com.welrevel.znitproject.main.view.ManualAuthenticationView
import com.welrevel.znitproject.widget.CommonAlertDialog

class AuditsManualAuthenticationActivity : ManualAuthenticationActivity<ManualAuthenticationView, ManualAuthenticationPresenter>(), ManualAuthenticationView {

    companion object {
        const val  DATA_PERSON_ID="data_person_id"
        const val  DATA_TASK_ID="data_task_id"
        const val  DATA_ID_CARD="data_id_card"
        const val  DATA_NAME="data_name"
        const val  IDENTIFY_SOURCE="identify_source"
        /**
         * Source values 1 and 2 save an ordinary record, offline or uploaded; 3 saves a diagnosis
         * record.
         */
        const val  IDENTIFY_SOURCE_AUDITS_OFFLINE=1
        const val  IDENTIFY_SOURCE_AUDITS_INLINE=2
        const val  IDENTIFY_SOURCE_AUDITS_DIAGNOSIS=3
        const val  DATA_ROOM="data_room"
        const val  DATA_BED="data_bed"
        const val  DATA_DIEASE="data_diease"
        const val  DATA_CHECK_ID="data_checkid"

        /**
         *录入完成跳转回调
         */

        const val  JIHE_TIME="jihe_time"
    }


    private var mSource:Int=0
    private var mPersonId:String?=null
    private var mTaskId:String?=null
    private var mIdCard:String?=null
    private var mName:String?=null

    private var mRoom:String?=null
    private var mBed:String?=null
    private var diease:String?=null
    private var checkId:String?=null


    private val mPresenter = ManualAuthenticationPresenter(this)
    override fun getMPresenter() = mPresenter

    override fun onSetContentViewBefore(): Boolean {
        // A missing extra gives -1, which fails the check below; 0 passes the check but matches no
        // branch in onUpLoad, so nothing is saved.
        mSource=intent.getIntExtra(IDENTIFY_SOURCE,-1)

        if (mSource<0) {
            ToastUitl.show("参数错误", 0)
            // Returns true to the base class before any other extra is read.
            return true
        }

        mPersonId=intent.getStringExtra(DATA_PERSON_ID)
        mTaskId=intent.getStringExtra(DATA_TASK_ID)
        mIdCard=intent.getStringExtra(DATA_ID_CARD)
        mName=intent.getStringExtra(DATA_NAME)

        mRoom=intent.getStringExtra(DATA_ROOM)
        mBed=intent.getStringExtra(DATA_BED)
        diease=intent.getStringExtra(DATA_DIEASE)
        checkId=intent.getStringExtra(DATA_CHECK_ID)




        return false
    }

    override fun onUpLoad() {

        when(mSource){
            IDENTIFY_SOURCE_AUDITS_OFFLINE,IDENTIFY_SOURCE_AUDITS_INLINE->{
                // The offline flag is true only for source 1; source 2 passes false.
                mPresenter.saveRecord(mPersonId,mTaskId,mIdCard,mName, mPic,findViewById<EditText>(R.id.etRemark).text.toString().trim(),mRoom,mBed,mSource==IDENTIFY_SOURCE_AUDITS_OFFLINE)
            }
            IDENTIFY_SOURCE_AUDITS_DIAGNOSIS->{
                // Diagnosis saves carry the disease and check id instead of room and bed, and
                // always pass false for the last argument.
                mPresenter.saveDiagnosisRecord(mPersonId,mTaskId,mIdCard,mName,mPic,findViewById<EditText>(R.id.etRemark).text.toString().trim(),diease,checkId,false)
            }
        }
    }

    override fun onSaveRecordResult(isDiagnosis:Boolean, isSuccess: Boolean, errorMsg: String?,isOffLine: Boolean,successTime:String?) {
        val  mAlertDialog = CommonAlertDialog(this)
        if (isSuccess){
            mAlertDialog.setTitle("认证成功")
            mAlertDialog.setContent(if (isOffLine)  {
                // Only an offline success sends the refresh message to the main screen.
                sendFyMessage(MainActivity.MESSAGE_REFRESH_ITEM_STATE)
                "认证记录已保存到本地,请在认证记录界面及时上传"
            } else "认证记录已成功上传")


        }else{
            mAlertDialog.setTitle("上传异常")
            mAlertDialog.setContent(errorMsg)


        }

        // The dialog is made non-cancelable, and the confirm handler below finishes the activity
        // only on success, so a failed upload keeps this screen open for another try.
        mAlertDialog.setCancelHide()
        mAlertDialog.setCancelable(false)
        mAlertDialog.setMakeSureClickListener(object : CommonAlertDialog.MakeSureClickListener {
            override fun SureClick() {
                if (isSuccess){
                    setResult(Activity.RESULT_OK, Intent().apply { putExtra(JIHE_TIME,successTime) })
                    finish()
                }
            }

            override fun CancelClick() {

            }

        })
        mAlertDialog.show()
    }


}
