/*
 * Drives the main menu screen: it loads the operator's option list, shows it in a fixed list whose
 * clicks open other screens, and marks pending audit and upload work on individual options. After
 * the login options arrive, it either binds the audit and diagnosis task services or deletes
 * locally stored task rows. It then re-queries pending work, and refreshes again when a service or
 * a bus message reports a change. The hints it shows share one repeating sound timer, and new
 * tasks raise a dialog that can wake the screen. Bindings, the listener and the timer are released
 * in onDestroy.
 */
package com.welrevel.znitproject.main.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.PowerManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.fy.asyncbus.AsyncBus
import com.fy.asyncbus.mDefaultLifecycleHandlerFactory
import com.fy.asyncbus.wrapper.CallableWrapper
import com.jaydenxiao.common.commonutils.ToastUitl
import com.welrevel.znitproject.App
import com.welrevel.znitproject.IAuditsIssuedManager
import com.welrevel.znitproject.OnAuditsIssueListener
import com.welrevel.znitproject.R
import com.welrevel.znitproject.base.activity.MvpBaseActivity
import com.welrevel.znitproject.main.showErrorDialog
import com.welrevel.znitproject.main.adapter.OptionListAdapter
import com.welrevel.znitproject.main.bean.DiagnosisRecord
import com.welrevel.znitproject.main.bean.IdentifyRecord
import com.welrevel.znitproject.main.bean.InDiagnosisPerson
import com.welrevel.znitproject.main.bean.InDiagnosisPersonFaceInfo
import com.welrevel.znitproject.main.bean.InDiagnosisPersonZniInfo
import com.welrevel.znitproject.main.bean.InHospitalPerson
import com.welrevel.znitproject.main.bean.InHospitalPersonFaceInfo
import com.welrevel.znitproject.main.bean.InHospitalPersonZniInfo
import com.welrevel.znitproject.main.bean.UserOptionBean
import com.welrevel.znitproject.main.decoration.UserOptionDecoration
import com.welrevel.znitproject.main.dialog.AuditTaskDialog
import com.welrevel.znitproject.main.presenter.MainPresenter
import com.welrevel.znitproject.main.service.AuditAssignmentsIssuedService
import com.welrevel.znitproject.main.service.DiagnosisIssuedService
import com.welrevel.znitproject.main.view.MainView
import com.welrevel.znitproject.manager.LeaveHospitAcitivity
import com.welrevel.znitproject.manager.PersonEnrollActivity
import com.welrevel.znitproject.utils.RxTimer
import com.welrevel.znitproject.utils.Util

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import org.litepal.LitePal

/**
 * Implements MainView itself and hands itself to MainPresenter, so the presenter's results come
 * back through the override methods below.
 */
class MainActivity : MvpBaseActivity<MainView, MainPresenter>(), MainView {
    override fun getMPresenter(): MainPresenter = mPresenter
    private val mPresenter = MainPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_main
    private val mUserOptions = ArrayList<UserOptionBean>()
    /**
     * Maps the clicked option code to the screen to start. Only 1, 2, 4, 16, 32, 64, 256, 512 and
     * 1024 have a target; any other code, such as 8, throws a RuntimeException instead of starting
     * anything.
     */
    private val mOptionAdapter = OptionListAdapter(mUserOptions) {

        startActivity(Intent(this, when (it) {
            1 -> PersonEnrollActivity::class.java
            2 -> AdmissionRegistrationActivity::class.java
            4 -> LeaveHospitAcitivity::class.java
            16 -> InpatientAuditActivity::class.java
            32 -> ChronicDiseaseAuditsActivity::class.java
            64 -> IdentifyRecordActivity::class.java
            256 -> IdentificationOfWorkInjuriesActivity::class.java
            512 -> OutpatientCertificationActivity::class.java
            1024 -> AuditRecordsActivity::class.java
            else -> throw RuntimeException("没有此跳转id:$it")
        }))
    }

    /**
     * 体检审核任务对话框
     */
    private val mAuditsTaskDialog by lazy {
        // Created lazily on the first call to dialogForType(1). Its action opens
        // HospitalAuditsActivity with key_is_check_audits set to true.
        AuditTaskDialog(this, AuditTaskDialog.HOSTITAL_MESSAGE) {
            val intent = Intent(this, HospitalAuditsActivity::class.java)
            intent.putExtra("key_is_check_audits", true)
            startActivity(intent)
        }
    }
    /**
     * 慢病审核 任务对话框
     */
    private val mDiagnosisTaskDialog by lazy {
        // Created lazily on the first dialogForType call with a type other than 1. Its action
        // opens ChronicDiseaseAuditsActivity with key_is_check_diagnosis set to true.
        AuditTaskDialog(this, AuditTaskDialog.DIAGNOSIS_MESSAGE) {
            val intent = Intent(this, ChronicDiseaseAuditsActivity::class.java)
            intent.putExtra("key_is_check_diagnosis", true)
            startActivity(intent)
        }
    }

    override fun initViews() {
        super.initViews()
        initRecycleView()
        val tvAdminName: TextView = findViewById(R.id.tvAdminName)
        tvAdminName.text = App.getName()
    }

    override fun onSetContentViewBefore(): Boolean {
        // Runs before the content view is set, keeping the screen on while this activity's window
        // is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return super.onSetContentViewBefore()
    }


    private fun initRecycleView() {
        recycleOptionList.apply {
            // Vertical scrolling is disabled, so the option list does not scroll on its own.
            layoutManager = object : LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // The decoration gets the same mUserOptions instance as the adapter, so it sees the
            // in-place updates made in onGetLoginUserInfoSuccess.
            addItemDecoration(UserOptionDecoration(this@MainActivity, mUserOptions))
            adapter = mOptionAdapter
        }
    }

    override fun initListener() {
        super.initListener()
        llBack.setOnClickListener {
            onBackPressed()
        }
        //收到消息
        AsyncBus.registerCallable(this, CallableWrapper(Int::class.javaObjectType, null) {
            if (it.contains(MESSAGE_REFRESH_ITEM_STATE)) {
                mPresenter.getUnCheckAudits()
                mPresenter.getUnCheckDiagnosis()
            }
        }, mDefaultLifecycleHandlerFactory)
    }

    override fun initData() {
        super.initData()
        val loginName = App.getLoginName()
        // An empty or null login name stops here with an error dialog, so no option list is
        // requested.
        if (TextUtils.isEmpty(loginName)) {
            showErrorDialog(this, "错误，初始化操作员登录名为空");
        } else {
            mPresenter.getAllOperList(loginName);
        }
    }

    /**
     * 上一次按返回键的时间，用来判断3秒内是否按了两次返回键
     */
    private var lastTime: Long = 0
    override fun onBackPressed() {
        // lastTime starts at 0, so the first press always shows the toast and records the time.
        // For example, a press at 10000 ms followed by one at 11500 ms (difference 1500, not above
        // 3000) leaves the screen. A second press at 14000 ms (difference 4000) only shows the
        // toast again and resets the time.
        if (System.currentTimeMillis() - lastTime > 3000) {
            ToastUitl.show("再按一次退出", Toast.LENGTH_SHORT)
            lastTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
            finish()
        }
    }


    override fun onGetLoginUserInfoSuccess(
            userOfficeId: String,
            userHospitalId: String?,
            canPendingAudits: Boolean,
            operList: List<UserOptionBean>,
            isCanDiagnosis: Boolean
    ) {
        // The flags are stored before the branches below read them.
        mIsCanPendingAudits = canPendingAudits
        mIsCanDiagnosisAudits = isCanDiagnosis
        App.setHospitalId(userHospitalId)
        App.setOfficeId(userOfficeId)
        // The list is cleared and refilled in place, so the adapter, the decoration and the
        // reference passed to App all keep pointing at one list.
        mUserOptions.clear()
        mUserOptions.addAll(operList)
        App.setmUserOptions(mUserOptions)
        mOptionAdapter.notifyDataSetChanged()
        // The audit service is bound only when pending audits are allowed and a hospital id
        // exists. Otherwise, the InHospitalPerson tables lose every row whose taskId is not null,
        // on an io thread. Both queries then re-run on the main thread.
        if (mIsCanPendingAudits && userHospitalId != null) {
            linkAuditsIssueService()
        } else {
            Completable.create {
                // 不允许审核，清空相关数据
                LitePal.deleteAll(InHospitalPerson::class.java, "taskId not null")
                LitePal.deleteAll(InHospitalPersonFaceInfo::class.java, "taskId not null")
                LitePal.deleteAll(InHospitalPersonZniInfo::class.java, "taskId not null")
                it.onComplete()
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mPresenter.getUnCheckAudits()
                    mPresenter.getUnCheckDiagnosis()
                }
        }
        // Works the same way for diagnosis tasks. Because the two checks are independent, one
        // login can bind one service and clear the other kind's tables.
        if (isCanDiagnosis && userHospitalId != null) {
            linkDiagnosisIssueService()
        } else {
            Completable.create {
                //清空数据库
                LitePal.deleteAll(InDiagnosisPerson::class.java, "taskId not null")
                LitePal.deleteAll(InDiagnosisPersonFaceInfo::class.java, "taskId not null")
                LitePal.deleteAll(InDiagnosisPersonZniInfo::class.java, "taskId not null")
                it.onComplete()
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mPresenter.getUnCheckAudits()
                    mPresenter.getUnCheckDiagnosis()
                }
        }
    }

    /**
     * Holds the last record list from each source so the upload hint can combine both. A null
     * value means that source has not reported yet, and it counts as empty.
     */
    private var tempIdentifyRecord: List<IdentifyRecord>? = null
    private var tempDiagnosisRecord: List<DiagnosisRecord>? = null

    override fun onHasAudits(hasPerson: List<InHospitalPerson>, identifyRecord: List<IdentifyRecord>) {
        tempIdentifyRecord = identifyRecord
        // New work exists only if at least one person has state 1.
        val hasNew = hasPerson.any {
            it.state == 1
        }
        showAuditsItemShowHint(hasNew)
        // For example, an empty identifyRecord with tempDiagnosisRecord still null gives false ||
        // false, so the code 64 hint is cleared.
        showIdentifyRecordHint(identifyRecord.isNotEmpty() || tempDiagnosisRecord?.isNotEmpty() ?: false)
    }

    override fun onHasDiagnosis(hasPerson: List<InDiagnosisPerson>, diagnosisRecord: List<DiagnosisRecord>) {
        tempDiagnosisRecord = diagnosisRecord
        val hasNew = hasPerson.any {
            it.state == 1
        }
        showDiagnosisItemShowHint(hasNew)
        showIdentifyRecordHint(diagnosisRecord.isNotEmpty() || tempIdentifyRecord?.isNotEmpty() ?: false)
    }

    /**
     * 显示住院审核注册是否有待审核
     */
    private fun showAuditsItemShowHint(isShow: Boolean) {
        // Does nothing if no option has code 16. The message is set on the item, and only that row
        // is redrawn.
        mUserOptions.firstOrNull { it.code == 16 }?.let {
            it.message = if (isShow) "您有待稽核任务，请处理" else null
            mOptionAdapter.notifyItemChanged(mUserOptions.indexOf(it))
            if (isShow) {
                // RxTimer.getInstance() is one shared timer, so a new sound loop starts only when
                // neither kind is marked as playing. Hiding the hint cancels the timer only if the
                // diagnosis kind is not marked as playing.
                if (!isRunAuditsItem && !isRunDiagnosisItem) {
                    isRunAuditsItem = true
                    RxTimer.getInstance().interval(2) {
                        Util.playJiheHint(App.getAppContext())
                    }
                }
            } else {
                isRunAuditsItem = false
                if (!isRunDiagnosisItem) {
                    RxTimer.getInstance().cancel()
                }
            }
        }
    }

    /**
     * These two flags record which hint started the shared sound timer. They are read and written
     * by both hint methods.
     */
    private var isRunAuditsItem = false//是否运行住院审核的声音提示
    private var isRunDiagnosisItem = false //是否运行慢病审核的声音提示

    /**
     * 显示在上传记录 是否又待上传
     */
    private fun showIdentifyRecordHint(isShow: Boolean) {
        // Does nothing if no option has code 64. This hint has no sound.
        mUserOptions.firstOrNull { it.code == 64 }?.let {
            it.message = if (isShow) "您有待上传的记录，请上传" else null
            mOptionAdapter.notifyItemChanged(mUserOptions.indexOf(it))

        }
    }

    /**
     * 显示慢病审核注册是否有待审核
     */
    private fun showDiagnosisItemShowHint(isShow: Boolean) {
        // Mirrors showAuditsItemShowHint for the option with code 32, using isRunDiagnosisItem as
        // its own flag.
        mUserOptions.firstOrNull { it.code == 32 }?.let {
            it.message = if (isShow) "您有待稽核任务，请处理" else null
            mOptionAdapter.notifyItemChanged(mUserOptions.indexOf(it))//刷新一下这个item
            if (isShow) {
                if (!isRunAuditsItem && !isRunDiagnosisItem) {
                    isRunDiagnosisItem = true
                    RxTimer.getInstance().interval(2) {
                        Util.playJiheHint(App.getAppContext())
                    }
                }
            } else {
                isRunDiagnosisItem = false
                if (!isRunAuditsItem) {
                    RxTimer.getInstance().cancel()
                }
            }
        }
    }


    /**
     * Both flags are set from the login result and decide which service gets bound.
     */
    private var mIsCanPendingAudits = false//taskcode是否可以待审
    private var mIsCanDiagnosisAudits = false // diagnosis是否可以待审
    private fun linkAuditsIssueService() {
        // The result of bindService is kept so onDestroy unbinds and stops only a service that was
        // bound.
        isLinkAuditsIssueService = bindService(Intent(this, AuditAssignmentsIssuedService::class.java), mCoon, Context.BIND_AUTO_CREATE)
    }

    private var isLinkAuditsIssueService = false

    private fun linkDiagnosisIssueService() {
        islinkDiagnosisIssueService = bindService(Intent(this, DiagnosisIssuedService::class.java), mCoon2, Context.BIND_AUTO_CREATE)
    }

    private var islinkDiagnosisIssueService = false

    /**
     * Both connections write this one field, so after both connect it holds whichever manager
     * connected last.
     */
    private var mIAuditsIssuedManager: IAuditsIssuedManager? = null
    /**
     * 审核任务下发Manager监听器
     */
    private var mOnAuditsIssueListener: OnAuditsIssueListener? = null

    /**
     * 住院审核链接
     */
    private val mCoon = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mIAuditsIssuedManager = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mIAuditsIssuedManager = IAuditsIssuedManager.Stub.asInterface(service)?.apply {
                mOnAuditsIssueListener = object : OnAuditsIssueListener.Stub() {
                    // Binder callbacks may arrive off the main thread, so the result is posted to
                    // the UI thread before views and dialogs are touched.
                    override fun onAuditsIssueChange(isSuccess: Boolean, errorMsg: String?, isHasNewPerson: Int) {
                        runOnUiThread {
                            onRefreshUnCheckPersonResult(isSuccess, errorMsg, isHasNewPerson)
                        }
                    }
                }
                addOnAuditsIssueListener(mOnAuditsIssueListener)
            }
        }
    }
    /**
     * 慢病审核链接
     */
    private val mCoon2 = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mIAuditsIssuedManager = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mIAuditsIssuedManager = IAuditsIssuedManager.Stub.asInterface(service)?.apply {
                mOnAuditsIssueListener = object : OnAuditsIssueListener.Stub() {
                    override fun onAuditsIssueChange(isSuccess: Boolean, errorMsg: String?, isHasNewPerson: Int) {
                        runOnUiThread {
                            onRefreshUnCheckPersonResult(isSuccess, errorMsg, isHasNewPerson)
                        }
                    }
                }
                addOnAuditsIssueListener(mOnAuditsIssueListener)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed only while a manager is held. Each bind flag guards its own
        // unbind and stop.
        if (mIAuditsIssuedManager != null) {
            if (mOnAuditsIssueListener != null) {
                mIAuditsIssuedManager!!.removeOnAuditsIssueListener(mOnAuditsIssueListener)
            }
        }
        if (isLinkAuditsIssueService) {
            // The connection is unbound before stopService, and the flag is cleared so a repeated
            // destroy does not unbind twice.
            unbindService(mCoon)//关闭
            isLinkAuditsIssueService = false;
            stopService(Intent(this, AuditAssignmentsIssuedService::class.java))
        }
        if (islinkDiagnosisIssueService) {
            unbindService(mCoon2)//关闭
            islinkDiagnosisIssueService = false
            stopService(Intent(this, DiagnosisIssuedService::class.java))
        }
        // Cancels the shared sound timer whichever hint started it.
        RxTimer.getInstance().cancel()
    }

    /**
     * 1是体检审核，2是慢病审核
     */
    private fun dialogForType(type: Int) {
        // The hint sound plays once on every call, even when the dialog is already showing and is
        // not shown again.
        Util.playJiheHint(this)
        if (type == 1) {
            if (!mAuditsTaskDialog.isShowing && !isFinishing) {
                mAuditsTaskDialog.show()
                // If the screen is not interactive, a dim wake lock with ACQUIRE_CAUSES_WAKEUP
                // turns it on. The dismiss listener releases the lock and removes itself, so each
                // lock is released once, when that dialog closes.
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                if (!pm.isInteractive) {
                    val sWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_DIM_WAKE_LOCK,
                            javaClass.simpleName)
                    sWakeLock.acquire()
                    mAuditsTaskDialog.setOnDismissListener {
                        mAuditsTaskDialog.setOnDismissListener(null)
                        sWakeLock.release()
                    }
                }
            }
        } else {
            // Any type other than 1 lands here and uses the diagnosis dialog.
            if (!mDiagnosisTaskDialog.isShowing && !isFinishing) {
                mDiagnosisTaskDialog.show()
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                if (!pm.isInteractive) {
                    val sWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_DIM_WAKE_LOCK,
                            javaClass.simpleName)
                    sWakeLock.acquire()
                    mDiagnosisTaskDialog.setOnDismissListener {
                        mDiagnosisTaskDialog.setOnDismissListener(null)
                        sWakeLock.release()
                    }
                }
            }
        }
    }

    /**
     * A dialog opens only on success with a value of 1 or 2. For example, a value of 0, 3 or null
     * opens nothing. On failure, errorMsg is shown as a long toast. Both pending-work queries run
     * in either case, so the item hints are refreshed after every service report.
     */
    fun onRefreshUnCheckPersonResult(isSuccess: Boolean, errorMsg: String?, isHasNewPerson: Int?) {
        if (isSuccess) {
            if (isHasNewPerson == 1
                    || isHasNewPerson == 2) {
                dialogForType(isHasNewPerson)
            }
        } else {
            ToastUitl.show(errorMsg, Toast.LENGTH_LONG)
        }
        mPresenter.getUnCheckAudits()
        mPresenter.getUnCheckDiagnosis()
    }


    override fun onError(msg: String) {
        // Confirming the error dialog finishes this activity.
        showErrorDialog(this, msg, okConfirm = {
            finish()
        })
    }


    companion object {
        /**
         * 消息：item信息改变
         */
        const val MESSAGE_REFRESH_ITEM_STATE = 65721
    }
}
