/*
 * Runs one blocking capture at a time on the reader picked by ZniBio.mType: 1 goes to ZniProvider,
 * anything else to ZniCProvider. A volatile flag marks a capture in progress, so toCancelCapture
 * on another thread can abort it. toCapture first asks SetStatusUtil for status 0, then captures,
 * then checks whether a cancel cleared the flag before it sets the provider's status and returns.
 */
package com.talretra.androidc100.p;

import android.util.Log;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;

public class CaptrueUtil {

    private final static CaptrueUtil mCaptrueUtil = new CaptrueUtil();
    /**
     * Volatile so that a cancel on another thread and the thread blocked in toCapture see each
     * other's writes.
     */
    private volatile boolean mIsCapturing = false;

    private CaptrueUtil() {
    }

    public static CaptrueUtil getUtil() {
        return mCaptrueUtil;
    }

    public ZniBioEnrollTemplateBean toCapture(int timeout) {
        // If SetStatusUtil refuses status 0, -17 comes back before any reader call is made.
        if (!SetStatusUtil.getUtil().toSetStatus(0)) {
            return new ZniBioEnrollTemplateBean(-17, null, 0);
        }
        mIsCapturing = true;
        if (ZniBio.mType == 1) {
            ZniBioEnrollTemplateBean enrollBean = toCaptureH1(timeout);
            // toCancelCapture clears the flag, so finding it false here means the capture was
            // cancelled. Status 1 is set and -31013 returned even if data arrived.
            if (!mIsCapturing) {
                // 拍照过程中已被取消
                SetStatusUtil.getUtil().toSetStatus(1);
                return new ZniBioEnrollTemplateBean(-31013, null, -1);
            }
            // If the device was closed during the capture, the data is dropped and -17 returned.
            if (ZniProvider.ismIsOpenDevice()) {
                mIsCapturing = false;
                ZniProvider.toSetStatus(3);
                return enrollBean;
            } else {
                mIsCapturing = false;
                return new ZniBioEnrollTemplateBean(-17, null, 0);
            }
        } else {
            ZniBioEnrollTemplateBean enrollBean = toCaptureH1C(timeout);
            if (!mIsCapturing) {
                SetStatusUtil.getUtil().toSetStatus(1);
                return new ZniBioEnrollTemplateBean(-31013, null, -1);
            }
            mIsCapturing = false;
            // This path sets status 2, while the ZniProvider path sets 3.
            ZniCProvider.toSetStatus(2);
            return enrollBean;
        }
    }

    private ZniBioEnrollTemplateBean toCaptureH1(int timeout) {
        long start = System.currentTimeMillis();
        byte[] data = ZniProvider.toCapture(timeout);
        long end = System.currentTimeMillis();
        // The elapsed time tells an error from a timeout when no data comes back.
        long elapsed = end - start;
        if (data == null) {
            // For example, null after 3 ms gives -1 (capture error), while null after 5000 ms
            // gives -31005 (timeout).
            if (elapsed < 10) {
                // 返回过快视为拍照出错，否则视为超时
                Log.e("===", "toCaptureH1:出现了无法拍照错误,拍照用时" + elapsed);
                return new ZniBioEnrollTemplateBean(-1, null, -1);
            }
            return new ZniBioEnrollTemplateBean(-31005, null, -1);
        }
        return new ZniBioEnrollTemplateBean(0, data, -1);
    }

    private ZniBioEnrollTemplateBean toCaptureH1C(int timeout) {
        byte[] data = ZniCProvider.toCapture(timeout);
        // No timing check here, so every null result maps to -1.
        if (data == null) {
            return new ZniBioEnrollTemplateBean(-1, null, -1);
        }
        return new ZniBioEnrollTemplateBean(0, data, -1);
    }

    /**
     * While capturing, asks the active provider to cancel and returns its code. Otherwise it only
     * sets status 1 and returns 0.
     */
    public int toCancelCapture() {
        if (mIsCapturing) {
            if (ZniBio.mType == 1) {
                int result = ZniProvider.toCancel();
                mIsCapturing = false;
                return result;
            } else {
                int result = ZniCProvider.toCancel();
                mIsCapturing = false;
                return result;
            }
        } else {
            SetStatusUtil.getUtil().toSetStatus(1);
            return 0;
        }
    }
}
