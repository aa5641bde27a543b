/*
 * Polls a web service every five minutes for unchecked persons in the current hospital and office,
 * and pushes the latest result to clients that register listeners through the bound binder. A
 * handler on the main looper drives the loop. onCreate takes a partial wake lock and queues the
 * first refresh, refreshData runs the blocking call on a new thread, and onRefreshResult, posted
 * back to the main thread, caches the result, notifies listeners on change and queues the next
 * refresh. A newly added listener is sent the cached result immediately if one exists.
 */
package com.welrevel.znitproject.main.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.welrevel.znitproject.App
import com.welrevel.znitproject.IAuditsIssuedManager
import com.welrevel.znitproject.OnAuditsIssueListener
import com.welrevel.znitproject.main.checkNetWork
import com.welrevel.znitproject.model.WebServiceModel

class AuditAssignmentsIssuedService : Service() {

    /**
     * Held from onCreate to onDestroy, so the CPU keeps running the polling loop while the screen
     * is off.
     */
    private lateinit var mLock: PowerManager.WakeLock
    private val mListeners = RemoteCallbackList<OnAuditsIssueListener>()
    /**
     * Stays null until the first refresh completes; observerAllListener dereferences it with !!,
     * so every notification path must wait for a result.
     */
    private var mIsSuccess: Boolean? = null
    private var mErrorMsg: String? = null
    private var mHasNewPerson: Int? = null
    private var mDestroyed = false

    private val mIAuditsIssuedManager = object : IAuditsIssuedManager.Stub() {
        override fun removeOnAuditsIssueListener(listener: OnAuditsIssueListener) {
            mListeners.unregister(listener)
        }

        override fun addOnAuditsIssueListener(listener: OnAuditsIssueListener) {
            mListeners.register(listener)
            // Replays only when a result exists; otherwise the listener waits for the next
            // broadcast.
            if (mIsSuccess != null) {
                observerAllListener(listener)
            }
        }

    }
    /**
     * Both the refresh and the result handling run on the main thread, which keeps reads and
     * writes of the cached fields on one thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_REFRESH_AUDITS_STATE) {
                refreshData()
            }
        }
    }
    /**
     * 60 * 5 * 1000 = 300000 ms, or five minutes between polls.
     */
    private val mDelayedTime = 60 * 5 * 1000L

    override fun onCreate() {
        super.onCreate()
        val powerManager: PowerManager =
            getSystemService(Context.POWER_SERVICE) as PowerManager
        mLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            powerManager.javaClass.simpleName
        )
        mLock.acquire()
        mHandler.sendEmptyMessage(MESSAGE_REFRESH_AUDITS_STATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDestroyed = true
        mLock.release()
        // A null token drops every queued message and posted result, but a request thread still
        // running can post afterwards, which is why onRefreshResult checks mDestroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onBind(intent: Intent): IBinder {
        return mIAuditsIssuedManager
    }

    private fun refreshData() {
        val hospitalId = App.getHospitalId()
        val officeId = App.getOfficeId()
        // Returns without queueing another message, so polling stops until some other code sends
        // MESSAGE_REFRESH_AUDITS_STATE.
        if (TextUtils.isEmpty(hospitalId) || TextUtils.isEmpty(officeId)) {
            Log.e("======", "当前操作员医院id或者科室id为空")
            return
        }
        if (!checkNetWork(this)) {
            // Clears any pending refresh before queueing, so only one retry waits, five minutes
            // out.
            if (mHandler.hasMessages(MESSAGE_REFRESH_AUDITS_STATE)) {
                mHandler.removeMessages(MESSAGE_REFRESH_AUDITS_STATE)
            }
            mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_AUDITS_STATE, mDelayedTime)
            return
        }
        // Catching Throwable turns any failure into an error result that carries the exception
        // message.
        Thread {
            try {
                val hasNew = WebServiceModel.checkIsHaveUnCheckPerson(hospitalId, officeId)
                mHandler.post { onRefreshResult(true, null, hasNew) }
            } catch (e: Throwable) {
                mHandler.post { onRefreshResult(false, e.message, null) }
            }
        }.start()
    }

    private fun onRefreshResult(
        isSuccess: Boolean,
        errorMsg: String?,
        isHasNewPerson: Int?
    ) {
        if (mDestroyed) return
        // For example, two successes in a row that both return 1 notify only once; the reschedule
        // below runs either way.
        if (mIsSuccess == null || mIsSuccess != isSuccess || mErrorMsg != errorMsg || mHasNewPerson != isHasNewPerson) {
            mIsSuccess = isSuccess
            mErrorMsg = errorMsg
            mHasNewPerson = isHasNewPerson
            observerAllListener()
        }
        if (mHandler.hasMessages(MESSAGE_REFRESH_AUDITS_STATE)) {
            mHandler.removeMessages(MESSAGE_REFRESH_AUDITS_STATE)
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_AUDITS_STATE, mDelayedTime)
    }

    /**
     * Synchronized because a listener added over the binder can trigger this from a binder thread
     * while the main thread broadcasts, and beginBroadcast calls must not overlap.
     */
    @Synchronized
    private fun observerAllListener(listener: OnAuditsIssueListener? = null) {
        try {
            if (listener != null) {
                listener.onAuditsIssueChange(
                    mIsSuccess!!,
                    mErrorMsg,
                    mHasNewPerson ?: -1
                )
            } else {
                try {
                    // beginBroadcast returns the size of a snapshot of registered listeners. A
                    // RemoteException from one of them leaves the loop and is logged by the outer
                    // catch. The finally block still closes the broadcast.
                    for (i in 0 until mListeners.beginBroadcast()) {
                        // 一次发送消息
                        mListeners.getBroadcastItem(i)
                            .onAuditsIssueChange(mIsSuccess!!, mErrorMsg, mHasNewPerson ?: -1)
                    }
                } finally {
                    mListeners.finishBroadcast()
                }
            }
        } catch (e: RemoteException) {
            Log.e(javaClass.simpleName, e.message ?: e.toString())
        }
    }

    companion object {
        /**
         * Only message this service's handler acts on; it triggers refreshData.
         */
        const val MESSAGE_REFRESH_AUDITS_STATE = 1101
    }
}
