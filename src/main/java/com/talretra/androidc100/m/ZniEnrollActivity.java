/*
 * Runs a fingerprint enrollment screen in which the user presses the capture button once per shot.
 * The first press starts CaptureAsyncTask's ZniBio.toEnrollTemplate call, and later presses call
 * ZniBio.continueToCapture. ZniBio reports progress through ZniShowEnrollViewInterface callbacks,
 * which post to mHandler so the views and the capture button change there. The cancel buttons,
 * back and onStop all go through toCancelCapture, which sets mCancel and has mCheckMsgHandler stop
 * the device before mHandler finishes with -31013. Results go back with result code 0 under the
 * "resultEnroll" extra, from finActivity or from onBackPressed.
 */
package com.talretra.androidc100.m;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.f.BaseActivity;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.l.ZniShowEnrollViewInterface;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import java.lang.ref.WeakReference;

/**
 * 此页面为启用指纹识别的核心SDK中的capture页面，只作为经过若干次图像采集形成特征数据模版
 */
public class ZniEnrollActivity extends BaseActivity {

    /**
     * Codes 2, 3, 4 and 6 are handled by mHandler and 5 by mCheckMsgHandler; 5 and 6 carry the
     * same values in the identify and image capture pages.
     */
    private static final int Msg_showCapturingView = 2;//指纹采集中
    private static final int Msg_showFingerRest = 3;//指纹采集休息
    private static final int Msg_Check_Is_Timeout = 4;//超时
    private static final int Msg_Thread_ToCancel = 5;//取消
    private static final int Msg_CancelFinish = 6;//结束

    /**
     * mTimeout is the delay in milliseconds for the timeout check and is also passed to
     * ZniBio.toEnrollTemplate; mTimes is handed to ZniBio.setEnrollTimes; mCaptureCount only tells
     * the first capture press apart from later ones.
     */
    private int mTimeout = -1, mTimes = 3, mCaptureCount = 0;

    /**
     * mIsCapturing turns true on a capture press and is read by the timeout check; mCancel stops
     * the task, the view callbacks and the buttons from acting once a cancel has begun;
     * mNormalOver marks that the task delivered its result; mNoPermission marks a refused USB
     * permission; onStop reads the last three.
     */
    private boolean mIsCapturing = false, mCancel = false, mNormalOver = false, mNoPermission = false;

    /**
     * Set by finActivity, so onBackPressed keeps a result that was already produced instead of
     * replacing it with the back code.
     */
    private Intent mFinishIntent;
    private CaptureAsyncTask mCaptureAsyncTask;

    @Override
    protected void doInData() {
        // A nonzero mInit ends the page with -31009 before mCheckMsgHandler exists, so any later
        // toCancelCapture call returns at once.
        if (ZniBio.mInit != 0) {
            finActivity(new ZniBioEnrollTemplateBean(-31009, null, -1));
            return;
        }
        // The setup is shared with onNewIntent, so a relaunch with new extras resets the page the
        // same way as the first start.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mTimeout = intent.getIntExtra("timeout",-1);
        // Three shots when the extra is missing; the count reaches ZniBio before any capture
        // starts.
        mTimes = intent.getIntExtra("shoot_times", 3);
        ZniBio.setEnrollTimes(mTimes);
        // A task from an earlier intent is cancelled; AsyncTask then skips its onPostExecute, so
        // it cannot finish the page with an old result.
        if (mCaptureAsyncTask != null) {
            mCaptureAsyncTask.cancel(true);
            mCaptureAsyncTask = null;
        }
        // Drops a pending timeout check from the earlier intent before the flags are reset.
        mHandler.removeMessages(Msg_Check_Is_Timeout);
        mCaptureCount = 0;
        mIsCapturing = false;
        mNormalOver = false;
        mFinishIntent = null;
        mCancel = false;
        mNoPermission = false;
        // Bound to mCheckMsgThread's looper, so ZniBio.toStopAndCancelCapture runs there and not
        // on mHandler; Msg_CancelFinish is posted only after that call returns.
        mCheckMsgHandler = new Handler(mCheckMsgThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Msg_Thread_ToCancel) {
                    ZniBio.toStopAndCancelCapture();
                    mHandler.sendEmptyMessage(Msg_CancelFinish);
                }
            }
        };
        final UsbDevice device;
        final UsbManager usbManager;
        // mType 1 selects the ZniProvider device and manager, and any other value selects the
        // ZniCProvider pair.
        if(ZniBio.mType==1){
            device = ZniProvider.mUsbDevice;
            usbManager = ZniProvider.mUsbManager;
        }else{
            device = ZniCProvider.mUsbDevice;
            usbManager = ZniCProvider.mUsbManager;
        }
        // Enrollment is set up only once permission is held; on refusal, mNoPermission makes
        // onStop skip its cancel.
        if(!usbManager.hasPermission(device)) {
            GetUSBPermissionUtil.getInstance().getPermission(getApplicationContext(), usbManager, device, new GetUsbPermissionCallBack() {
                @Override
                public void getPermissionOk() {
                    toEnroll();
                }

                @Override
                public void getPermissionError() {
                    mNoPermission = true;
                    finActivity(new ZniBioEnrollTemplateBean(-31015, null, -1));
                }
            });
        }else{
            toEnroll();
        }
    }
    private void toEnroll(){
        // Each press disables the button until the showCaptureChoiceView callback re-enables it
        // through Msg_showFingerRest, so one press gives one shot. With shoot_times 3, the first
        // press starts the task and sets mCaptureCount to 1, and the second and third presses call
        // continueToCapture instead of starting another task.
        zni_captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zni_captureBtn.setEnabled(false);
                if (!mCancel) {
                    mIsCapturing = true;
                    showCapturing();
                    if (!mCancel) {
                        if (mCaptureCount == 0) {
                            mCaptureAsyncTask = new CaptureAsyncTask(ZniEnrollActivity.this);
                            mCaptureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTimeout);
                            mCaptureCount++;
                        } else {//不是第一次采集时继续采集
                            ZniBio.continueToCapture();
                        }
                    }
                }
            }
        });
        // Both cancel buttons disable themselves on a tap, so that repeated taps do not send extra
        // cancels.
        zni_captureCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zni_captureCancelBtn.setEnabled(false);
                toCancelCapture();
            }
        });
        zni_capturingCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zni_capturingCancelBtn.setEnabled(false);
                toCancelCapture();
            }
        });
        if(!mCancel) {
            // The callbacks do not touch views themselves but post to mHandler, and they post
            // nothing once mCancel is set.
            ZniBio.setShowEnrollViewInterface(new ZniShowEnrollViewInterface() {
                @Override
                public void showCaptureChoiceView() {
                    if(!mCancel) {
                        mHandler.sendEmptyMessage(Msg_showFingerRest);
                    }
                }

                @Override
                public void showCapturingView() {
                    if(!mCancel) {
                        mHandler.sendEmptyMessage(Msg_showCapturingView);
                    }
                }
            });
            // With a timeout of 10000, the check runs 10 s later and finishes with -31005 only if
            // no capture press has set mIsCapturing. A timeout of zero or less, including the
            // default -1, finishes with -31004.
            if (mTimeout > 0) {
                if(!mCancel) {
                    mHandler.sendEmptyMessageDelayed(Msg_Check_Is_Timeout, mTimeout);
                }
            } else {
                finActivity(new ZniBioEnrollTemplateBean(-31004, null, -1));
            }
            showFingerRest();
        }
    }

    //在另一个线程中处理取消本次指纹识别
    private Handler mCheckMsgHandler;
    /**
     * The handler is null until onNewIntent has run, for example when doInData stopped on mInit,
     * and then back or onStop cancels nothing.
     */
    private void toCancelCapture() {
        if (mCheckMsgHandler == null) {
            return;
        }
        showDialog();
        // mCancel is set before the message is sent, so onPostExecute and the view callbacks stop
        // acting while the device is being stopped.
        mCancel = true;
        mCheckMsgHandler.sendEmptyMessage(Msg_Thread_ToCancel);
    }

    //向上一级页面返回处理
    private void finActivity(ZniBioEnrollTemplateBean bean) {
        // Result code 0, the value of Activity.RESULT_CANCELED, is used for every enroll result,
        // so the outcome is carried only by the bean's code.
        mFinishIntent = new Intent();
        mFinishIntent.putExtra("resultEnroll", bean);
        setResult(0, mFinishIntent);
        finish();
    }

    //手动点击android的返回按钮时做些处理
    @Override
    public void onBackPressed() {
        // If finActivity has not run, back returns -31013, and it also starts the device cancel
        // unless one is already under way.
        if (mFinishIntent == null) {
            mFinishIntent = new Intent();
            mFinishIntent.putExtra("resultEnroll", new ZniBioEnrollTemplateBean(-31013, null, -1));
        }
        setResult(0, mFinishIntent);
        if (!mCancel) {
            toCancelCapture();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Leaving the screen mid-capture stops the device, unless permission was refused, the task
        // already delivered its result, or a cancel is under way.
        if(!mNoPermission) {
            if (!mNormalOver) {
                if (!mCancel) {
                    toCancelCapture();
                }
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //清理AsyncTask、Handler等资源
        if (mCaptureAsyncTask != null) {
            // Cancelling the task keeps its onPostExecute from reaching this destroyed page.
            mCaptureAsyncTask.cancel(true);
            mCaptureAsyncTask = null;
        }
        // Clears every pending message, including a timeout check or cancel finish that would
        // otherwise call finActivity after destruction.
        mHandler.removeCallbacksAndMessages(null);
        zni_captureCancelBtn.setEnabled(true);
        zni_capturingCancelBtn.setEnabled(true);
        zni_captureBtn.setEnabled(true);
        disDialog();
        super.onDestroy();
    }

    /**
     * Holds the activity only weakly. doInBackground calls ZniBio.toEnrollTemplate with the
     * timeout from params[0], or returns null if a cancel came first. onPostExecute sets
     * mNormalOver and passes the bean to finActivity, unless a cancel is under way, in which case
     * the cancel path supplies -31013.
     */
    static class CaptureAsyncTask extends AsyncTask<Integer, Integer, ZniBioEnrollTemplateBean> {
        private WeakReference<ZniEnrollActivity> mActivity = null;

        public CaptureAsyncTask(ZniEnrollActivity capture) {
            mActivity = new WeakReference<ZniEnrollActivity>(capture);
        }

        @Override
        protected ZniBioEnrollTemplateBean doInBackground(Integer... params) {
            int timeout = params[0];
            if(!mActivity.get().mCancel) {
                return ZniBio.toEnrollTemplate(timeout);
            }else{
                return null;
            }
        }

        @Override
        protected void onPostExecute(ZniBioEnrollTemplateBean bean) {
            super.onPostExecute(bean);
            mActivity.get().mNormalOver = true;
            if(!mActivity.get().mCancel) {
                mActivity.get().finActivity(bean);
            }
        }
    }
    ////////////////////////////////////////////////Handler//////////////////////////////////////////////////////////
    private final Handler mHandler = new MyHandler(this);
    /**
     * Holds the activity weakly; besides the view switches, Msg_showFingerRest re-enables the
     * capture button so the next shot can be taken.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ZniEnrollActivity> mActivity = null;
        public MyHandler(ZniEnrollActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Msg_showCapturingView:
                    mActivity.get().showCapturing();
                    break;
                case Msg_showFingerRest:
                    mActivity.get().showFingerRest();
                    mActivity.get().zni_captureBtn.setEnabled(true);
                    break;
                // Posted once per intent; after a capture press, mIsCapturing stays true and this
                // check does nothing.
                case Msg_Check_Is_Timeout:
                    if (!mActivity.get().mIsCapturing) {
                        mActivity.get().finActivity(new ZniBioEnrollTemplateBean(-31005, null, -1));
                    }
                    break;
                case Msg_CancelFinish:
                    mActivity.get().finActivity(new ZniBioEnrollTemplateBean(-31013, null, -1));
                    break;
            }
        }
    }
}
