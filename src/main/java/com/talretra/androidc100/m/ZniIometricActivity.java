/*
 * Captures a single fingerprint image and returns it as a Bitmap with its quality value, with no
 * matching. The page runs only when ZniBio.mInit is 0 and ZniBio.mType is 2. After USB permission,
 * toReference shows the capturing view and starts CaptureAsyncTask, which calls
 * ZniBio.toBiometricTemplate with the timeout extra. The result intent, with code 4, carries
 * exitCode, resultBitmap and resultBitmapQuality. The cancel button, back and onStop share
 * toCancelCapture, which stops the device on mCheckMsgThread and then finishes with -31013.
 */
package com.talretra.androidc100.m;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.talretra.androidc100.o.ZniBioBiometricTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import java.lang.ref.WeakReference;

/**
 * 此页面为启用指纹识别的核心SDK中的iometric页面，只作为采集指纹图像
 */
public class ZniIometricActivity extends BaseActivity {

    /**
     * These codes have the same values as on the other pages: 6 goes to mHandler and 5 to
     * mCheckMsgHandler.
     */
    private static final int Msg_CancelFinish = 6;
    private static final int Msg_Thread_ToCancel = 5;

    private int mTimeout = -1;
    /**
     * onStop reads all three flags, while the task and onBackPressed check mCancel.
     */
    private boolean mCancel = false, mNormalOver = false, mNoPermission = false;
    private Intent mFinishIntent;
    @Override
    protected void doInData() {
        // Returns -31009 for a nonzero mInit, and -31003 for any mType other than 2.
        if (ZniBio.mInit != 0) {
            finActivity(-31009, null, -1);
            return;
        }
        if (ZniBio.mType != 2) {
            finActivity(-31003, null, -1);
            return;
        }
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Gives -1 when the extra is missing; the value is passed unchanged to
        // ZniBio.toBiometricTemplate, and this page runs no timeout check of its own.
        mTimeout = intent.getIntExtra("timeout", -1);
        // Clearing the intent lets back report -31013 again after a relaunch.
        mFinishIntent = null;
        mCancel = false;
        mNormalOver = false;
        mNoPermission = false;
        // Bound to mCheckMsgThread's looper; it stops the device there before mHandler finishes
        // the page.
        mCheckMsgHandler = new Handler(mCheckMsgThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Msg_Thread_ToCancel) {
                    ZniBio.toStopAndCancelCapture();
                    mHandler.sendEmptyMessage(Msg_CancelFinish);
                }
            }
        };
        final UsbDevice device ;
        final UsbManager usbManager ;
        // mType 1 selects the ZniProvider pair, and any other value selects ZniCProvider.
        if(ZniBio.mType==1){
            device = ZniProvider.mUsbDevice;
            usbManager = ZniProvider.mUsbManager;
        }else{
            device = ZniCProvider.mUsbDevice;
            usbManager = ZniCProvider.mUsbManager;
        }
        // Capture starts only once permission is held; on refusal, mNoPermission makes onStop skip
        // its cancel.
        if(!usbManager.hasPermission(device)) {
            GetUSBPermissionUtil.getInstance().getPermission(getApplicationContext(), usbManager, device, new GetUsbPermissionCallBack() {
                @Override
                public void getPermissionOk() {
                    toReference();
                }

                @Override
                public void getPermissionError() {
                    mNoPermission = true;
                    finActivity(-31015, null, -1);
                }
            });
        }else{
            toReference();
        }
    }

    private void toReference(){
        zni_capturingCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zni_capturingCancelBtn.setEnabled(false);
                toCancelCapture();
            }
        });
        if (!mCancel) {
            //开始采集指纹
            showCapturing();
            if (!mCancel) {
                // The timeout goes in as params[0], and the task reads mCancel through its weak
                // reference.
                mCaptureAsyncTask = new CaptureAsyncTask(ZniIometricActivity.this);
                mCaptureAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mTimeout);
            }
        }
    }

    private Handler mCheckMsgHandler;

    //此页面下点击返回键或者取消键时使用
    private void toCancelCapture() {
        // The handler is null when doInData stopped before onNewIntent, and then nothing is
        // cancelled.
        if (mCheckMsgHandler == null) {
            return;
        }
        showDialog();
        // mCancel is set first, so the task and onPostExecute stand down while the device is being
        // stopped.
        mCancel = true;
        mCheckMsgHandler.sendEmptyMessage(Msg_Thread_ToCancel);
    }

    //此页面下采集流程结束后使用
    private void finActivity(int resultCode, Bitmap bitmap, int quality) {
        // The Bitmap and its quality travel as intent extras; on a cancel they are null and -1.
        mFinishIntent = new Intent();
        mFinishIntent.putExtra("exitCode", resultCode);
        mFinishIntent.putExtra("resultBitmap", bitmap);
        mFinishIntent.putExtra("resultBitmapQuality", quality);
        setResult(4, mFinishIntent);
        finish();
    }

    //此页面下点击返回键时使用
    @Override
    public void onBackPressed() {
        // Extras from a finActivity that already ran are kept. Otherwise back reports -31013, as a
        // cancel does.
        if (mFinishIntent == null) {
            mFinishIntent = new Intent();
            mFinishIntent.putExtra("exitCode", -31013);
        }
        setResult(4, mFinishIntent);
        // The device is also stopped, unless a cancel is already under way.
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
        if (mCaptureAsyncTask != null) {
            // Cancelling keeps onPostExecute from running, and clearing mHandler drops a pending
            // cancel finish for this destroyed page.
            mCaptureAsyncTask.cancel(true);
            mCaptureAsyncTask = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        zni_capturingCancelBtn.setEnabled(true);
        disDialog();
        super.onDestroy();
    }

    private CaptureAsyncTask mCaptureAsyncTask;

    /**
     * Holds the activity weakly. If a cancel came first, doInBackground returns a -31013 bean with
     * a null bitmap and quality -1 instead of capturing. onPostExecute sets mNormalOver and
     * unpacks the bean into finActivity, unless a cancel is under way.
     */
    static class CaptureAsyncTask extends AsyncTask<Integer, Integer, ZniBioBiometricTemplateBean> {
        private WeakReference<ZniIometricActivity> mActivity = null;

        public CaptureAsyncTask(ZniIometricActivity capture) {
            mActivity = new WeakReference<ZniIometricActivity>(capture);
        }

        @Override
        protected ZniBioBiometricTemplateBean doInBackground(Integer... params) {
            ZniBioBiometricTemplateBean bean;
            if (!mActivity.get().mCancel) {
                bean = ZniBio.toBiometricTemplate(params[0]);
            } else {
                bean = new ZniBioBiometricTemplateBean(-31013, null, -1);
            }
            return bean;
        }

        @Override
        protected void onPostExecute(ZniBioBiometricTemplateBean bean) {
            super.onPostExecute(bean);
            mActivity.get().mNormalOver = true;
            if(!mActivity.get().mCancel) {
                mActivity.get().finActivity(bean.getResultCode(), bean.getBitmap(), bean.getQuality());
            }
        }
    }
    ////////////////////////////////////////////////Handler//////////////////////////////////////////////////////////
    private final Handler mHandler = new MyHandler(this);
    /**
     * Handles only Msg_CancelFinish, which arrives after the device stop and finishes with -31013,
     * no bitmap and quality -1.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ZniIometricActivity> mActivity = null;
        public MyHandler(ZniIometricActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Msg_CancelFinish) {
                mActivity.get().finActivity(-31013, null, -1);
            }
        }
    }
}
