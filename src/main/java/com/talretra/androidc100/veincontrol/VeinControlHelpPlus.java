/*
 * Coordinates vein capture through a VZniBio built on the application context. startGather records
 * the challenge id, refuses to start while a run is active, initialises the device and ends by
 * calling openDevice. The run state is static and shared: isGathering marks a run, progressType
 * tracks its stage and isCancel records a pending cancel request. cancelIdentify ends the run and
 * either cancels the provider at once when capturing or leaves isCancel set for tryCancel. release
 * cancels the run, then swaps in a callback that ignores every event.
 */
package com.talretra.androidc100.veincontrol;

import android.content.Context;

import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;

public class VeinControlHelpPlus {
    static boolean isGathering;// 是否正在采集
    /**
     * Starts at endZni, and startGather sets it to unCapture; volatile so that reads from other
     * threads see the latest stage.
     */
    static volatile ProgressType progressType = ProgressType.endZni;
    static volatile boolean isCancel;
    static boolean isSimple;
    private static final String logstr = "错误代码";
    private static VeinControlHelpPlus veinControlHelpPlus;
    public static int TIMEOUT = 10000;
    final static String CmnKey = "0102030405060708090a0b0c0d0e0f10";
    private VcontrolCallback vcontrolCallback;
    private String mChallengId;
    private Context context;
    private VZniBio vZniBio;
    private boolean isContinue = false;
    private VcontrolCallback vcontrolCallbackTemp;

    String getmChallengId() {
        return mChallengId;
    }

    void setmChallengId(String mChallengId) {
        this.mChallengId = mChallengId;
    }

    private VcontrolCallback getVcontrolCallback() {
        return vcontrolCallback;
    }

    private VZniBio getvZniBio() {
        return vZniBio;
    }
    void setvZniBio(VZniBio vZniBio){
    	this.vZniBio =  vZniBio;
	}

    void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * Also forwards the callback to vZniBio, so both objects report to the same listener.
     */
    public void setVcontrolCallback(VcontrolCallback vcontrolCallback) {
        this.vcontrolCallback = vcontrolCallback;
        vZniBio.setVcontrolCallback(vcontrolCallback);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore both
     * arguments.
     */
    public static synchronized VeinControlHelpPlus getInstance(VcontrolCallback vcontrolCallback, Context context) {
        if (veinControlHelpPlus == null) {
            veinControlHelpPlus = new VeinControlHelpPlus(vcontrolCallback, context);
        }
        return veinControlHelpPlus;
    }

    private VeinControlHelpPlus(VcontrolCallback vcontrolCallback, Context context) {
        this.vcontrolCallback = vcontrolCallback;
        this.context = context.getApplicationContext();
        this.vZniBio = new VZniBio(this.context);
        this.vZniBio.setVcontrolCallback(vcontrolCallback);
        // No-op callback installed by release, so events that arrive after release are dropped.
        vcontrolCallbackTemp = new VcontrolCallback() {
            @Override
            public void callBackSuccess(ZniBioVerifyTemplateBean result) {
            }

            @Override
            public void callBackFail() {
            }

            @Override
            public void callBackDeviceInfo(String[] result) {
            }

            @Override
            public void vControlLog(String logMsg) {
            }
        };
    }

    public void getDeviceINfo() {
        vZniBio.getDeviceInfo();
    }

    public void startGather(String mChallengId, boolean isSimple) {
        this.isSimple = isSimple;
        this.mChallengId = mChallengId;
        // The challenge id is stored and passed to vZniBio before the busy check, so a refused
        // call still replaces it.
        vZniBio.setmChallengId(mChallengId);
        if (isGathering) {
            vcontrolCallback.vControlLog("wait for current over...");
            return;
        }
        isGathering = true;

        progressType = ProgressType.unCapture;

        // A failed init resets the run flags so that a later startGather can try again.
        if (!vZniBio.initDevice(context, CmnKey)) {
            isGathering = false;
            progressType = ProgressType.endZni;
            return;
        }
        vcontrolCallback.vControlLog("start...");
        vZniBio.openDevice();
    }

    void tryCancel() {
        // Acts only when a cancel is pending and capture has begun; it then clears the request and
        // marks the run ended.
        if (progressType == ProgressType.capturing && isCancel) {
            vZniBio.vProviderBase.toCancel();
            isCancel = false;
            progressType = ProgressType.endZni;
        }
    }

    public void cancelIdentify() {
        // Repeat cancels, and cancels with no run active, are ignored. Before capturing starts,
        // isCancel stays true so that a later tryCancel during capturing can stop the run.
        if (isCancel) return;
        if (!isGathering) return;
        vcontrolCallback.vControlLog("cancel...");
        isGathering = false;
        isCancel = true;
        if (progressType == ProgressType.capturing) {
            tryCancel();
        }
    }

    enum ProgressType {
        unCapture, capturing, endZni;

        ProgressType() {
        }
    }

    public void release() {
        // Cancels first, then gives this object and vZniBio the no-op callback; the singleton
        // itself is kept.
        this.cancelIdentify();
        this.setVcontrolCallback(vcontrolCallbackTemp);
    }

}
