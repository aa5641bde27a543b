/*
 * Captures one fingerprint and matches it against every template held by ToSetTemplateArrayUtil,
 * then returns the matching indices and templates. After the init and template checks and USB
 * permission, toIdentify starts IdentifyAsyncTask at once. The task calls ZniBio.toVerifyTemplate
 * and, when that returns code 0, ZniBio.toMultiMatach with mSecuritylevel. The matched templates
 * go to ToGetIdentifyResultUtil, while exitCode and resultIdentify return in the result intent
 * with code 3. The cancel button, back and onStop share toCancelCapture, which stops the device on
 * mCheckMsgThread and then finishes with -31013 through mHandler.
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
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioMultiMatachBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.GetUSBPermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 此页面为启用指纹识别的核心SDK中的identify页面，识别指纹时直接调用
 */
public class ZniIdentifyActivity extends BaseActivity {
    /**
     * These codes have the same values as on the enroll page: 5 goes to mCheckMsgHandler and 6 to
     * mHandler.
     */
    private static final int Msg_CancelFinish = 6;

    private static final int Msg_Thread_ToCancel = 5;//取消指纹识别时使用
    private Handler mCheckMsgHandler;

    /**
     * mTimeout is passed to ZniBio.toVerifyTemplate, and mSecuritylevel to ZniBio.toMultiMatach.
     */
    private int mTimeout = -1, mSecuritylevel = 1;
    private boolean mCancel = false, mNormalOver = false, mNoPermission = false;
    private Intent mFinishIntent;
    @Override
    protected void doInData() {
        // Returns -31009 when mInit is nonzero, and -31007 when the stored template list is null
        // or empty, since there is nothing to match against.
        if (ZniBio.mInit != 0) {
            finActivity(new ZniBioMultiMatachBean(-31009, new int[]{}));
            return;
        }
        if (!(ToSetTemplateArrayUtil.getUtil().getAllFingerTeplateArray() != null && ToSetTemplateArrayUtil.getUtil().getAllFingerTeplateArray().size() > 0)) {
            finActivity(new ZniBioMultiMatachBean(-31007, new int[]{}));
            return;
        }
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mIdentifyAsyncTask != null) {
            // An earlier task that is still pending or running has its device capture stopped
            // before it is cancelled; a finished task is just dropped.
            if (mIdentifyAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                ZniBio.toStopAndCancelCapture();
            }
            mIdentifyAsyncTask.cancel(true);
            mIdentifyAsyncTask = null;
        }
        mCancel = false;
        mNormalOver = false;
        mNoPermission = false;
        mTimeout = intent.getIntExtra("timeout", -1);
        try {
            // Gives 1 when the extra is missing; the catch uses 2 if reading the extra throws.
            mSecuritylevel = intent.getIntExtra("securityLevel", 1);
        } catch (Exception e) {
            mSecuritylevel = 2;
        }
        // Clears the results of an earlier run, so no stale matches can be read before finActivity
        // stores new ones.
        ToGetIdentifyResultUtil.getUtil().setResultArray(null);
        // Bound to mCheckMsgThread's looper; it stops the device there and then asks mHandler to
        // finish with -31013.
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
        // Identification starts only once permission is held; on refusal, mNoPermission makes
        // onStop skip its cancel.
        if(!usbManager.hasPermission(device)) {
            GetUSBPermissionUtil.getInstance().getPermission(getApplicationContext(), usbManager, device, new GetUsbPermissionCallBack() {
                @Override
                public void getPermissionOk() {
                    toIdentify();
                }

                @Override
                public void getPermissionError() {
                    mNoPermission = true;
                    finActivity(new ZniBioMultiMatachBean(-31015, new int[]{}));
                }
            });
        }else{
            toIdentify();
        }
    }

    private void toIdentify(){
        // Only the in-capture cancel button is wired here, because capture starts without a
        // capture press.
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
            if(!mCancel) {
                // The task takes no params; it reads mTimeout, mSecuritylevel and mCancel from the
                // activity through its weak reference.
                mIdentifyAsyncTask = new IdentifyAsyncTask(ZniIdentifyActivity.this);
                mIdentifyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    //此页面下点击返回键或者取消键时使用
    private void toCancelCapture() {
        // The handler is null when doInData stopped before onNewIntent, and then nothing is
        // cancelled.
        if (mCheckMsgHandler == null) {
            return;
        }
        showDialog();
        // mCancel is set before the message is sent, so the task skips matching and onPostExecute
        // skips finActivity.
        mCancel = true;
        mCheckMsgHandler.sendEmptyMessage(Msg_Thread_ToCancel);
    }

    //此页面下采集并识别流程结束后使用
    private void finActivity(ZniBioMultiMatachBean result) {
        mFinishIntent = new Intent();
        // Each returned index is looked up in the stored template list. For match {0, 2}, the
        // stored result list holds the templates at positions 0 and 2; a null or empty match
        // stores an empty list.
        mFinishIntent.putExtra("exitCode", result.getResultCode());
        mFinishIntent.putExtra("resultIdentify", result.getMatchResult());
        int[] match = result.getMatchResult();
        List<ZniBioEnrollTemplateBean> resultlist = new ArrayList<>();
        if (match != null && match.length != 0) {
            for (int index : match) {
                resultlist.add(ToSetTemplateArrayUtil.getUtil().getAllFingerTeplateArray().get(index));
            }
        }
        ToGetIdentifyResultUtil.getUtil().setResultArray(resultlist);
        // Result code 3 is used for every identify result; the outcome is in exitCode.
        setResult(3, mFinishIntent);
        finish();
    }

    //此页面下点击返回键时使用
    @Override
    public void onBackPressed() {
        // If finActivity has not run, back reports -31013 with an empty index array, and it
        // cancels the device unless a cancel is under way.
        if (mFinishIntent == null) {
            mFinishIntent = new Intent();
            mFinishIntent.putExtra("exitCode", -31013);
            mFinishIntent.putExtra("resultIdentify", new int[]{});
        }
        setResult(3, mFinishIntent);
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
        if (mIdentifyAsyncTask != null) {
            // Cancelling keeps onPostExecute from running, and clearing mHandler drops a pending
            // cancel finish for this destroyed page.
            mIdentifyAsyncTask.cancel(true);
            mIdentifyAsyncTask = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        zni_capturingCancelBtn.setEnabled(true);
        disDialog();
        super.onDestroy();
    }

    private IdentifyAsyncTask mIdentifyAsyncTask;

    /**
     * Holds the activity weakly. doInBackground checks mCancel before capturing and again before
     * matching, so a cancel that arrives during capture returns -31013 instead of matching. A
     * nonzero capture code is passed through with null matches.
     */
    static class IdentifyAsyncTask extends AsyncTask<Object, Integer, ZniBioMultiMatachBean> {
        private WeakReference<ZniIdentifyActivity> mCt = null;

        public IdentifyAsyncTask(ZniIdentifyActivity capture) {
            mCt = new WeakReference<ZniIdentifyActivity>(capture);
        }

        @Override
        protected ZniBioMultiMatachBean doInBackground(Object... params) {
            ZniBioVerifyTemplateBean bean = null;
            if (!mCt.get().mCancel) {
                bean = ZniBio.toVerifyTemplate(mCt.get().mTimeout, false);
            }
            if (!mCt.get().mCancel) {
                if (bean.getResultCode() == 0) {
                    //进行指纹对比
                    return ZniBio.toMultiMatach(ToSetTemplateArrayUtil.getUtil().getAllFingerTeplateArray(), bean, mCt.get().mSecuritylevel);
                } else {
                    return new ZniBioMultiMatachBean(bean.getResultCode(), null);
                }
            }else{
                return new ZniBioMultiMatachBean(-31013,null);
            }
        }

        @Override
        protected void onPostExecute(ZniBioMultiMatachBean result) {
            super.onPostExecute(result);
            // mNormalOver keeps onStop from cancelling a finished run; when mCancel is set, the
            // cancel path supplies the result instead.
            mCt.get().mNormalOver = true;
            if(!mCt.get().mCancel) {
                mCt.get().finActivity(result);
            }
        }
    }

    ////////////////////////////////////////////////Handler//////////////////////////////////////////////////////////
    private final Handler mHandler = new MyHandler(this);
    /**
     * Handles only Msg_CancelFinish, which arrives after the device stop on mCheckMsgThread and
     * finishes with -31013 and an empty index array.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ZniIdentifyActivity> mActivity = null;
        public MyHandler(ZniIdentifyActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Msg_CancelFinish) {
                mActivity.get().finActivity(new ZniBioMultiMatachBean(-31013, new int[]{}));
            }
        }
    }
}
