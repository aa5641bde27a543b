/*
 * Does the same five-minute background poll as the audit service, but the web call asks about
 * persons awaiting diagnosis. The poll runs against the hospital and office ids held by App. The
 * main-looper handler alternates between refreshData, which starts a worker thread, and
 * onRefreshResult, which runs back on the main thread. There the result is cached, listeners are
 * notified if any of success, error text or returned value changed, and exactly one delayed
 * refresh is queued. Clients bind to get an IAuditsIssuedManager and register
 * OnAuditsIssueListener callbacks. onDestroy releases the wake lock, marks the service destroyed
 * and clears the queue.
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

class DiagnosisIssuedService : Service() {

    private lateinit var mLock: PowerManager.WakeLock
    /**
     * RemoteCallbackList tracks callbacks by binder and drops those whose process has died.
     */
    private val mListeners = RemoteCallbackList<OnAuditsIssueListener>()
    /**
     * Null means no refresh has finished yet; together with mErrorMsg and mHasNewPerson it forms
     * the cached state compared in onRefreshResult.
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
            // A late-joining client gets the last result at once instead of waiting up to five
            // minutes.
            if (mIsSuccess != null) {
                observerAllListener(listener)
            }
        }

    }
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MESSAGE_REFRESH_AUDITS_STATE) {
                refreshData()
            }
        }
    }
    /**
     * 300000 ms, five minutes, used for both the normal and the offline retry interval.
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
        // The first poll runs as soon as the main looper handles this message, not after the
        // delay.
        mHandler.sendEmptyMessage(MESSAGE_REFRESH_AUDITS_STATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLock.release()
        mDestroyed = true
        // Cancels the queued refresh, and any result already posted but not yet run.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onBind(intent: Intent): IBinder {
        return mIAuditsIssuedManager
    }

    private fun refreshData() {
        val hospitalId = App.getHospitalId()
        val officeId = App.getOfficeId()
        if (TextUtils.isEmpty(hospitalId) || TextUtils.isEmpty(officeId)) {
            // With an empty hospital or office id no further refresh is queued, so the loop ends
            // here.
            Log.e("======", "当前操作员医院id或者科室id为空")
            return
        }
        if (!checkNetWork(this)) {
            if (mHandler.hasMessages(MESSAGE_REFRESH_AUDITS_STATE)) {
                mHandler.removeMessages(MESSAGE_REFRESH_AUDITS_STATE)
            }
            mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_AUDITS_STATE, mDelayedTime)
            return
        }
        // The web call blocks, so it runs off the main thread; both outcomes are handed back
        // through mHandler.post.
        Thread {
            try {
                val hasNew = WebServiceModel.checkIsHaveDiagnosisPerson(hospitalId, officeId)
                mHandler.post { onRefreshResult(true, null, hasNew) }
            } catch (e: Throwable) {
                mHandler.post { onRefreshResult(false, e.message, null) }
            }
        }.start()
    }

    private fun onRefreshResult(
        isSuccess: Boolean, errorMsg: String?, isHasNewPerson: Int?
    ) {
        // Drops results from a request that finished after onDestroy.
        if (mDestroyed) {
            return
        }
        // Notifies on the first result, a flip between success and failure, a new error message,
        // or a different returned value.
        if (mIsSuccess == null || mIsSuccess != isSuccess || mErrorMsg != errorMsg || mHasNewPerson != isHasNewPerson) {
            mIsSuccess = isSuccess
            mErrorMsg = errorMsg
            mHasNewPerson = isHasNewPerson
            observerAllListener()
        }
        // Replacing any pending refresh guarantees that the next poll happens mDelayedTime after
        // this result.
        if (mHandler.hasMessages(MESSAGE_REFRESH_AUDITS_STATE)) {
            mHandler.removeMessages(MESSAGE_REFRESH_AUDITS_STATE)
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_AUDITS_STATE, mDelayedTime)
    }

    /**
     * Serialises the replay path from addOnAuditsIssueListener with main-thread broadcasts,
     * because RemoteCallbackList broadcasts cannot be nested.
     */
    @Synchronized
    private fun observerAllListener(listener: OnAuditsIssueListener? = null) {
        try {
            if (listener != null) {
                listener.onAuditsIssueChange(
                    mIsSuccess!!, mErrorMsg, mHasNewPerson ?: -1
                )
            } else {
                // Each listener's RemoteException is caught inside the loop, so one dead or
                // failing client does not stop delivery to the rest.
                for (i in 0 until mListeners.beginBroadcast()) {
                    // 一次发送消息
                    try {
                        mListeners.getBroadcastItem(i)
                            .onAuditsIssueChange(mIsSuccess!!, mErrorMsg, mHasNewPerson ?: -1)
                    } catch (e: RemoteException) {
                        Log.e(javaClass.simpleName, e.message ?: e.toString())
                    }
                }
                // Pairs with beginBroadcast above and is needed before the next broadcast can
                // begin.
                mListeners.finishBroadcast()
            }
        } catch (e: RemoteException) {
            Log.e(javaClass.simpleName, e.message ?: e.toString())
        }
    }

    companion object {
        /**
         * The same value appears in the audit service, but each service reads it only on its own
         * handler.
         */
        const val MESSAGE_REFRESH_AUDITS_STATE = 1101
    }
}
