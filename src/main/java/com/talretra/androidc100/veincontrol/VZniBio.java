/*
 * Drives a finger-vein capture device through a provider chosen at runtime. initDevice checks a
 * 32-character key and picks the provider. openDevice gets USB permission, opens the device and
 * queues a VeinThread on a single-thread executor. Enrollment, bitmap capture and matching share
 * mLock and are gated by mInit. toEnrollTemplate can pause on mCondition between captures until
 * continueToCapture signals it. The static DEVICETYPE (1 or 2) picks the Z1 or C100 branch, and
 * the static cancel flags in VeinControlHelpPlus are consumed before and after capture steps.
 */
package com.talretra.androidc100.veincontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.l.ReadDeviceInfoCallBack;
import com.talretra.androidc100.l.ZniShowEnrollViewInterface;
import com.talretra.androidc100.m.ZniReferenceActivity;
import com.talretra.androidc100.o.FVCBIR;
import com.talretra.androidc100.o.ProduceTemplateBean;
import com.talretra.androidc100.o.ZniBioBiometricTemplateBean;
import com.talretra.androidc100.o.ZniBioDeviceInfoBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioMultiMatachBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.BiometricBitmapUtil;
import com.talretra.androidc100.p.CaptrueUtil;
import com.talretra.androidc100.p.CreateFVCBIRUtil;
import com.talretra.androidc100.p.MultiMatachUtil;
import com.talretra.androidc100.p.ProduceEnrollTemplateUtil;
import com.talretra.androidc100.Q.SecurityLevelUtils;
import com.talretra.androidc100.p.SetStatusUtil;
import com.talretra.androidc100.p.SingleMatachUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 指静脉控制打开关闭
 */
public class VZniBio {
    /**
     * Set by every constructor call, so getInstance returns the most recently built instance, or
     * null if none has been built yet.
     */
    private static VZniBio vZniBio;


    private Context context;
    /**
     * Held for the whole of enrollment, bitmap capture and both matches, so these operations run
     * one at a time on this instance.
     */
    private Lock mLock = new ReentrantLock();
    /**
     * Public so callers can change it; while it is 1, every method that takes mLock returns -31009
     * before touching the device.
     */
    public int mInit = 1;
    private ZniShowEnrollViewInterface mZniShowEnrollViewInterface;
    /**
     * Bound to mLock; enrollment awaits here between captures and continueToCapture signals it.
     */
    private Condition mCondition = mLock.newCondition();
    private VcontrolCallback vcontrolCallback;
    public VProviderBase vProviderBase;
    /**
     * A single worker thread, so queued VeinThread tasks run one at a time in the order they were
     * submitted.
     */
    private ExecutorService cacheThreads;
    public String mSecretKey;
    /**
     * Number of captures toEnrollTemplate takes; for DEVICETYPE 1, a value below 3 is padded up to
     * three samples.
     */
    private int EnrollTimes = 3;
    //1-Z1;2-C100
    public static int DEVICETYPE = 1;
     int code = -1;
    /**
     * Holds the last serial-number result, which is passed to callBackDeviceInfo and logged again
     * if a later provider lookup fails.
     */
    String[] array = null;
    private String mChallengId;

    public String getmChallengId() {
        return mChallengId;
    }

    public void setmChallengId(String mChallengId) {
        this.mChallengId = mChallengId;
    }

    /**
     * 構造函數
     *
     */
    VZniBio(Context con) {
        // Stores itself in the static field, so the object is reachable through getInstance as
        // soon as it is constructed.
        context = con;
        vZniBio = this;
        //创建单线程执行器
        cacheThreads = Executors.newSingleThreadExecutor();
    }

    static VZniBio getInstance() {
        return vZniBio;
    }

    /**
     * @return the vcontrolCallback
     */
    public VcontrolCallback getVcontrolCallback() {
        return vcontrolCallback;
    }

    /**
     * @param vcontrolCallback the vcontrolCallback to set
     */
    public void setVcontrolCallback(VcontrolCallback vcontrolCallback) {
        this.vcontrolCallback = vcontrolCallback;
    }

    /**
     * @return the vProviderBase
     */
    public VProviderBase getvProviderBase() {
        return vProviderBase;
    }

    /**
     * @param vProviderBase the vProviderBase to set
     */
    public void setvProviderBase(VProviderBase vProviderBase) {
        this.vProviderBase = vProviderBase;
    }

    public String getmSecretKey() {
        return mSecretKey;
    }

    public void setmSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    public void setEnrollTimes(int times) {
        this.EnrollTimes = times;
    }

    /**
     * @param con
     * @param secretKey 指靜脈加密key
     * @return 啓動成功或失敗
     */
    public boolean initDevice(Context con, String secretKey) {
        // Checks run in order: an empty key gives -31001, a length other than 32 gives -31002, no
        // provider gives -31012, then the provider validates the key. Success only logs and
        // returns true, with no success callback. Any exception, including a null
        // vcontrolCallback, is printed and gives false.
        boolean result = true;
        try {
            // Stored before any check, so a key that is later rejected still remains in
            // mSecretKey.
            this.mSecretKey = secretKey;
            //初始化开始
            //判断密钥是否空
            if (TextUtils.isEmpty(secretKey)) {
                this.vcontrolCallback.vControlLog("错误代码-31001");
                this.vcontrolCallback.callBackFail();
                return false;
            } else {
                String[] key;
                if (secretKey.length() != 32) {
                    this.vcontrolCallback.vControlLog("错误代码-31002");
                    this.vcontrolCallback.callBackFail();
                    return false;
                } else {
                    // The provider is chosen from the context passed to this method, not the one
                    // given to the constructor, and it replaces any earlier provider.
                    this.setvProviderBase(new VChoiceDeviceUtil().getDeviceProvice(con));
                    if (this.vProviderBase == null) {
                        this.vcontrolCallback.vControlLog("设备初始化错误-31012");
                        this.vcontrolCallback.callBackFail();
                        return false;
                    }
                    //验证密钥是否正确
                    key = secretKey.split(",");
                    if (this.vProviderBase.validateCmnKey(key) == 0) {
                        this.vcontrolCallback.vControlLog("secretKey verify success");
                        return result;
                    } else {
                        this.vcontrolCallback.vControlLog("secretKey verify fail");
                        this.vcontrolCallback.callBackFail();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    /**
     * 如果程序中出现取消的时候，则不再处理，并重置取消与采集标志。
     */
    public boolean cancelIdentifyBeforeCapturing(){
        // Consumes a pending cancel: it fires one failure callback, clears both the cancel and
        // gathering flags, and returns true so the caller stops. A second call right after returns
        // false.
        boolean flagC = false;
        if (VeinControlHelpPlus.isCancel){
            vcontrolCallback.callBackFail();
            VeinControlHelpPlus.isCancel = false;
            VeinControlHelpPlus.isGathering = false;
            flagC = true;
        }
        return flagC;
    }

    /**
     * 获取usb权限后打开设备
     */
    private void requestUSBpermission() {
        // A cancel requested before opening ends the operation here, before any permission prompt.
        if (cancelIdentifyBeforeCapturing())return;
        boolean requestPermission = vProviderBase.getmUsbManager().hasPermission(vProviderBase.getmUsbDevice());
        this.vcontrolCallback.vControlLog("USB isPremission start =" + requestPermission);
        if (!requestPermission) {
            // The grant arrives asynchronously; only a grant continues to opendevice, so the
            // device is never opened without permission.
            VGetUSBPermission.getInstance().getPermission(context, this.vProviderBase.getmUsbManager(), this.vProviderBase.getmUsbDevice(), new GetUsbPermissionCallBack() {
                @Override
                public void getPermissionOk() {
                    vcontrolCallback.vControlLog(" request USB Premission Success !");
                    opendevice();
                }

                @Override
                public void getPermissionError() {
                    vcontrolCallback.vControlLog(" request USB Premission fail !");
                    // A denial ends the operation with a failure callback.
                    vcontrolCallback.callBackFail();
                }
            });

        } else {
            //打开设备
            this.opendevice();
        }
    }

    /**
     * 拍照使用线程
     */
    private void photoThreadDoing() {
        // Checked again because the permission path may have waited on the user; a cancel made
        // meanwhile stops the capture thread from being queued.
        if (cancelIdentifyBeforeCapturing())return;
        VeinThread veinThread = new VeinThread();
        cacheThreads.execute(veinThread);
    }

    /**
     * 打开指静脉机器前置处理
     */
    public void openDevice() {
        // Entry point for starting a capture; callers use this rather than opendevice so that USB
        // permission is checked first.
        this.requestUSBpermission();
    }

    /**
     * 打开指静脉机器
     */
    public void opendevice() {
        //如果设备尚未打开，先打开
        if (!this.vProviderBase.isOpenDevice()) {
            // A result of 0 means opened; any other code fires the failure callback and no capture
            // thread is queued.
            int resultcode = this.vProviderBase.open();
            this.vcontrolCallback.vControlLog("open device resultcode=" + resultcode);
            if (resultcode != 0) {
                this.vcontrolCallback.vControlLog(" open device fail !");
                this.vcontrolCallback.callBackFail();
            } else {
                //设备已经打开
                this.vProviderBase.setOpenDevice(true);
                // Status 0 is set only after a fresh open, before capture starts; an already-open
                // device goes straight to the capture thread.
                this.vProviderBase.toSetStatus(0);
                photoThreadDoing();;
            }
        } else {
            photoThreadDoing();
        }
    }

/**
 * 获取usb权限后读取设备信息
 */
private void requestUSBforDeviceInfo() {
    // Returns silently with no callback; when reached through getDeviceInfo the provider has
    // already been checked for null.
    if(vProviderBase==null){
        return;
    }
    boolean requestPermission = vProviderBase.getmUsbManager().hasPermission(vProviderBase.getmUsbDevice());
    this.vcontrolCallback.vControlLog("USB isPremission for " +
            "device info start =" + requestPermission);
    if (!requestPermission) {
        VGetUSBPermission.getInstance().getPermission(context, this.vProviderBase.getmUsbManager(), this.vProviderBase.getmUsbDevice(), new GetUsbPermissionCallBack() {
            @Override
            public void getPermissionOk() {
                vcontrolCallback.vControlLog(" request USB Premission for " +
                        "device info Success !");
                // The serial number is read, then the device is closed, then the result is
                // delivered, so the device is released before the caller receives it.
                array = vProviderBase.toReadSerialNumber();
                vcontrolCallback.vControlLog("device info :"+array);
                close();
                vcontrolCallback.callBackDeviceInfo(array);
            }

            @Override
            public void getPermissionError() {
                vcontrolCallback.vControlLog(" request USB Premission  " +
                        "for device info fail !");
                // A permission denial reports null device info instead of calling the failure
                // callback.
                vcontrolCallback.callBackDeviceInfo(null);
            }
        });

    } else {

        //读取设备序列号
        array = vProviderBase.toReadSerialNumber();
        vcontrolCallback.vControlLog("device info :"+array);
        close();
        vcontrolCallback.callBackDeviceInfo(array);
    }
}



    /**
     * 獲取設備信息
     */
public void getDeviceInfo() {
    // Each call picks a fresh provider from the constructor context, replacing any provider that
    // initDevice set up.
    this.setvProviderBase(new VChoiceDeviceUtil().getDeviceProvice(context));
    if (this.vProviderBase == null) {
        vcontrolCallback.vControlLog("init provice error-31012");
        vcontrolCallback.vControlLog("device info :"+array);
        vcontrolCallback.callBackDeviceInfo(null);
        return;
    } else {
        requestUSBforDeviceInfo();
    }
}

    /**
     * 查询设备编号
     *
     * @param callBack 数据异步返回
     */
    private void interToReadSerialNum(ReadDeviceInfoCallBack callBack) {
        // Z1 returns one string used as the first field; C100 returns a semicolon-joined pair, so
        // "A;B" becomes a bean of ("A","B"). A null read reports -31016 instead.
        if (DEVICETYPE == 1) {//Z1
            String deviceInfo = ZniProvider.toReadSerialNumber();
            if (deviceInfo == null) {
                callBack.readSerialError(-31016);
            } else {
                ZniBioDeviceInfoBean zniBioDeviceInfoBean = new ZniBioDeviceInfoBean(deviceInfo, "");
                callBack.readSerailSuccess(zniBioDeviceInfoBean);
            }
        } else {//C100
            String deviceInfo = ZniCProvider.toReadSerialNumber();
            if (deviceInfo == null) {
                callBack.readSerialError(-31016);
            } else {
                String info[] = deviceInfo.split(";");
                ZniBioDeviceInfoBean zniBioDeviceInfoBean = new ZniBioDeviceInfoBean(info[0], info[1]);
                callBack.readSerailSuccess(zniBioDeviceInfoBean);
            }
        }
    }


    /**
     * 产生注册模板
     *
     * @param timeout 超时时长
     * @return 注册实体（包含 模板byte[] 、图片base64、结果码、图片质量）
     */
    public ZniBioEnrollTemplateBean toEnrollTemplate(int timeout) {
        // The lock is held across every capture. For EnrollTimes 3, the first capture starts at
        // once, and if a view interface is set, the second and third each wait for
        // continueToCapture.
        mLock.lock();
        try {

            /**
             * System Initialization
             */
            if (mInit == 1) {
                return new ZniBioEnrollTemplateBean(-31009, null, -1);
            }

            // Checked only after the init check, so an uninitialized instance reports -31009 even
            // when the timeout is also invalid.
            if (checkTimeout(timeout)) {
                return new ZniBioEnrollTemplateBean(-31004, null, -1);
            }

            /**
             * Variable initialization
             */
            List<byte[]> listEnrolData = new ArrayList();

            for (int index = 0; index < EnrollTimes; index++) {
                /**
                 *  From the second capture on, wait until the user continues
                 */
                if (mZniShowEnrollViewInterface != null) {
                    // No pause before the first capture; without a view interface, captures run
                    // back to back with no pause.
                    if (index > 0) {
                        try {
                            mZniShowEnrollViewInterface.showCaptureChoiceView();
                            // await releases mLock while it waits, which lets continueToCapture
                            // take the lock and signal. Without that signal, enrollment blocks
                            // until the thread is interrupted.
                            mCondition.await();
                        } catch (InterruptedException e) {
                            // An interrupt during the wait abandons the enrollment with -1 and no
                            // status change.
                            return new ZniBioEnrollTemplateBean(-1, null, -1);
                        }
                    }
                }
                /**
                 * 1. Image capture
                 */
                ZniBioEnrollTemplateBean captureBean = CaptrueUtil.getUtil().toCapture(timeout);

                // A cancel (-31013) returns without changing the device status; any other nonzero
                // code first sets status 3.
                if (captureBean.getResultCode() == -31013) {
                    //Capture cancelled
                    return captureBean;
                } else if (captureBean.getResultCode() != 0) {
                    //Capture failed
                    SetStatusUtil.getUtil().toSetStatus(3);
                    return captureBean;
                }

                /**
                 * 2. Add image to the capture parameter list
                 */
                listEnrolData.add(captureBean.getData());
            }



            /**
             * Z1设备采集不足3次时，用第一次的数据补足3次。
             */
            if (DEVICETYPE == 1 && EnrollTimes < 3) {
                // Pads with copies of the first sample: EnrollTimes 1 gives [a,a,a], and
                // EnrollTimes 2 gives [a,b,a].
                byte[] temp = listEnrolData.get(0);
                for (int index = 0; index < (3 - EnrollTimes); index++){
                    listEnrolData.add(temp);
                }
            }

            /**
             * 3. Generate a registration template
             */
            ProduceTemplateBean enrollTemplateBean = ProduceEnrollTemplateUtil.getUtil().toProduceEnrollTemplate(listEnrolData);
            byte[] enrollTemplate = enrollTemplateBean.getTemplateData();
            int quality = enrollTemplateBean.getQuality();
            // A null template sets status 3 and returns -1; success sets status 2 before the
            // result is built.
            if (enrollTemplate == null) {
                SetStatusUtil.getUtil().toSetStatus(3);
                return new ZniBioEnrollTemplateBean(-1, null,  -1);
            }
            SetStatusUtil.getUtil().toSetStatus(2);

            /**
             * 4. About Bitmap Processing
             */
            if(DEVICETYPE == 1){//Z1
                ZniBioEnrollTemplateBean zniBioEnrollTemplateBean = new ZniBioEnrollTemplateBean(0, enrollTemplate, quality);
                return zniBioEnrollTemplateBean;
            }

            //处理C100
            Bitmap bitmap = ZniCProvider.toGetBiometricBitmap(listEnrolData.get(enrollTemplateBean.getSelected())).getBitmap();

            String base64 = null;
            if(bitmap != null){
                try {
                    String bitmapToBase64 = bitmapToBase64(bitmap);
                    // Pads the text with '@' up to a multiple of 16 before encryption; for
                    // example, a length of 1000 leaves a remainder of 8, so 8 characters are
                    // added, giving 1008.
                    if (bitmapToBase64.length() % 16 != 0) {
                        int mod = bitmapToBase64.length() % 16;
                        for (int i = 0; i < 16 - mod; i++) {
                            bitmapToBase64 = bitmapToBase64 + "@";
                        }
                    }
                    //加密二次
                    byte[] bitmapAfterAES = ZniReferenceActivity.aesEncryptForImage(bitmapToBase64, "YOUR_AES_KEY_16B");
                    // The encrypted bytes are Base64-encoded without line breaks, so the image
                    // travels as one string.
                    base64 = Base64.encodeToString(bitmapAfterAES,Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while encoding the image discards the whole enrollment with -1,
                    // even though a template was already produced.
                    return new ZniBioEnrollTemplateBean(-1, null,  null, -1);
                }
            }

            // Same call as in toCreateH1CFVCBIR except for the fourth argument, which is 3 here
            // and 1 there.
            FVCBIR fvcbir = CreateFVCBIRUtil.getUtil().createFVCBIR(enrollTemplate,4,quality,3,0);
            byte[] fvcbirData = CreateFVCBIRUtil.getUtil().createFVCBIRByteArray(fvcbir);

            //先获取模板数据，生成byte【】fvcbir返回
            ZniBioEnrollTemplateBean zniBioEnrollTemplateBean = new ZniBioEnrollTemplateBean(0, fvcbirData, base64,quality);
            return zniBioEnrollTemplateBean;

        }finally {
            // Released in finally, so every early return above also frees the lock.
            mLock.unlock();
        }
    }


    //把bitmap转换为base64
    private static String bitmapToBase64(Bitmap bitmap) {
        // Compresses to JPEG at quality 100 and Base64-encodes without wrapping; returns null for
        // a null bitmap or on an IOException.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes,Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    // Flushing and closing again is harmless because closing a
                    // ByteArrayOutputStream has no effect.
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }




    /**
     * 产生验证模板
     */
    public ZniBioVerifyTemplateBean toVerifyTemplate(int timeout, boolean flag) {
        // Takes no lock, unlike enrollment. An invalid timeout fires the failure callback, sets
        // status 3 and returns null.
        if (checkTimeout(timeout)) {
            this.vcontrolCallback.callBackFail();
            this.vcontrolCallback.vControlLog("超时错误代码-31004");
            this.vProviderBase.toSetStatus(3);
            return null;
        }
        // The progress type is capturing only around the device capture, and it becomes endZni
        // once the capture returns, whether or not it succeeded.
        VeinControlHelpPlus.progressType = VeinControlHelpPlus.ProgressType.capturing;
        if (cancelIdentifyBeforeCapturing())return null;
        byte[] capture = this.vProviderBase.toCapture(timeout);
        VeinControlHelpPlus.progressType = VeinControlHelpPlus.ProgressType.endZni;
        // A null capture sets status 2 and returns null without a failure callback.
        if (capture == null) {
            vcontrolCallback.vControlLog("数据采集结果为null,采集失败");
            //設置單次結束定時器
            vProviderBase.toSetStatus(2);
            return null;
        }

        ZniBioVerifyTemplateBean zniBioVerifyTemplateBean = null;
        /**
         * C100：把capture图像转化为Bitmap，再加密为base64返回
         */
        String bitmapToBase64 = null;//存放图片的字符串
        // C100 only: the image is built from this single capture; errorCode and selected are
        // one-element arrays used as out-parameters.
        if(DEVICETYPE == 2){
            int[] errorCode = {-1};
            int[] selected = {-1};

            List<byte[]> captures = new ArrayList<>();
            captures.add(capture);
            toGetEnrollTemplate(captures,errorCode,selected);
            byte[] bitmapData;//存放图片的数据
            byte[][] enrolDatas = {captures.get(0)};
            int[] errorCodeForImage = {-1};
            // The cast requires the provider to be a VZniCProvider whenever DEVICETYPE is 2; any
            // other provider type throws.
            bitmapData = ((VZniCProvider) vProviderBase).cProviderUtil.toBiometricBitmap(enrolDatas, errorCodeForImage);
            Bitmap bitmap = null;
            if (bitmapData != null && bitmapData.length != 0) {
                bitmap = BiometricBitmapUtil.createBitmapData(bitmapData);
                if(bitmap != null) {
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        // JPEG quality is 85 here, against 100 for enrollment images; the same
                        // 16-character padding follows.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                        String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                        if (imageBase64.length() % 16 != 0) {//传输至服务器的图片，密码拼接为16位的倍数
                            int mod = imageBase64.length() % 16;
                            for (int i = 0; i < 16 - mod; i++) {
                                imageBase64 = imageBase64 + "@";
                            }
                        }
                        //加密二次
                        byte[] bitmapAfterAES = ZniReferenceActivity.aesEncryptForImage(imageBase64,
                                "YOUR_AES_KEY_16B");
                        bitmapToBase64 = Base64.encodeToString(bitmapAfterAES,Base64.NO_WRAP);
                        baos.close();
                    } catch (Exception ex) {
                        // Image errors are only printed, so verification goes on and
                        // bitmapToBase64 stays null.
                        ex.printStackTrace();
                    }
                }
            }
        }


        ProduceTemplateBean produceTemplateBean = this.vProviderBase.toProduceTemplate(capture);
        //返回的模板为空不往下走

        if (produceTemplateBean != null && produceTemplateBean.getTemplateData() != null) {
            Base64.encodeToString(produceTemplateBean.getTemplateData(), Base64.NO_WRAP);

            // On Z1, flag picks the wrapped FVCBIR form (true) or the raw template (false); C100
            // always wraps and attaches the image when there is one.
            if (DEVICETYPE == 1) {//Z1
                if (flag) {
                    zniBioVerifyTemplateBean = toCreateH1CFVCBIR(produceTemplateBean);
                } else {
                    zniBioVerifyTemplateBean = new ZniBioVerifyTemplateBean(0, produceTemplateBean.getTemplateData(), produceTemplateBean.getQuality());
                }
            } else {//C100
                zniBioVerifyTemplateBean = toCreateH1CFVCBIR(produceTemplateBean);
                if(bitmapToBase64 != null){
                    zniBioVerifyTemplateBean.setVeinImage(bitmapToBase64);
                }

            }

            // Status 2 is set only when a template was produced; otherwise null is returned and
            // the status is left as it was.
            this.vProviderBase.toSetStatus(2);
        }

        //采集结束后检查是否已取消
        cancelIdentifyBeforeCapturing();
        return zniBioVerifyTemplateBean;
    }

    /**
     * 生成可以用于验证的byte[]
     * @param produceTemplateBean
     * @return
     */
    private ZniBioVerifyTemplateBean toCreateH1CFVCBIR(ProduceTemplateBean produceTemplateBean) {
        // Wraps the template with its quality into an FVCBIR and returns its byte form with result
        // code 0.
        FVCBIR fvcbir = CreateFVCBIRUtil.getUtil().createFVCBIR(produceTemplateBean.getTemplateData(),4,produceTemplateBean.getQuality(),1,0);
        byte[] fvcbirData = CreateFVCBIRUtil.getUtil().createFVCBIRByteArray(fvcbir);
        //先获取模板数据，生成byte【】fvcbir返回
        ZniBioVerifyTemplateBean zniBioVerifyTemplateBean = new ZniBioVerifyTemplateBean(0, fvcbirData, produceTemplateBean.getQuality());
        return zniBioVerifyTemplateBean;
    }

    /**
     * 采集图像，然后通过接口生成bitmap返回
     * @param timeout
     */
    public ZniBioBiometricTemplateBean toBiometricTemplate(int timeout) {
        // An invalid timeout returns null here, where the other locked methods return a bean with
        // an error code.
        mLock.lock();
        try {
            /**
             * System Initialization
             */
            if (mInit == 1) {
                return new ZniBioBiometricTemplateBean(-31009, null, -1);
            }

            if(checkTimeout(timeout)){
                return null;
            }
            ZniBioBiometricTemplateBean zniBioBiometricTemplateBean;

            // On success the image comes from ZniCProvider whatever DEVICETYPE is; any other code,
            // such as a cancel, is passed back in an empty bean.
            ZniBioEnrollTemplateBean captureBean = CaptrueUtil.getUtil().toCapture(timeout);
            if (captureBean.getResultCode() == 0){
                //正确应该继续
                zniBioBiometricTemplateBean = ZniCProvider.toGetBiometricBitmap(captureBean.getData());
            } else {
                //其他状态，返回
                zniBioBiometricTemplateBean = new ZniBioBiometricTemplateBean(captureBean.getResultCode(), null, -1);
            }
                return zniBioBiometricTemplateBean;
            }finally {
                mLock.unlock();
            }
    }

    /**
     * 注册与比对
     *
     * @param enrollTemplateBean  注册实体
     * @param verifyTemplateBean  验证实体
     * @param originSecurityLevel 安全等级
     * @return 结果码（-31009--未初始化、-31006--securitylevel非法、-31007--模板参数为空或者不规范、其他--比对结果）
     */
    public int toSingleMatach(ZniBioEnrollTemplateBean enrollTemplateBean, ZniBioVerifyTemplateBean verifyTemplateBean, int originSecurityLevel) {
        mLock.lock();
        try {

            if (mInit == 1) {
                return -31009;
            }
            // Check order is: init (-31009), then security level, where a null from parse gives
            // -31006, then template data (-31007).
            Integer correctSecurityLevel = SecurityLevelUtils.parse(DEVICETYPE, originSecurityLevel);
            if (correctSecurityLevel == null) {
                return -31006;
            }

            // Both beans must be non-null and hold non-empty data; an empty array counts the same
            // as null.
            if (enrollTemplateBean == null || verifyTemplateBean == null || verifyTemplateBean.getData() == null || verifyTemplateBean.getData().length <= 0 || enrollTemplateBean.getData() == null || enrollTemplateBean.getData().length <= 0) {
                return -31007;
            }

            int singleMatach = SingleMatachUtil.getUtil().toSingleMatachUtil(enrollTemplateBean, verifyTemplateBean, correctSecurityLevel.intValue());
            return singleMatach;
        }finally {
            mLock.unlock();
        }
    }

    /**
     * 停止并取消采集
     *
     * @return 结果码（-1--一般错误、-31009--未初始化、-31014--设备未打开、其他--取消采集的结果）
     */
    public int toStopAndCancelCapture() {
        // The lock is new on each call and is not mLock, so this can run while enrollment holds
        // mLock and cancel its capture.
        Lock lock = new ReentrantLock();
        lock.lock();
        try {
            //System Initialization
            if (mInit == 1) {
                return -31009;
            }
            // Reports -31014 when the device is not open; any throwable, such as a missing
            // provider, becomes -1.
            if(!vProviderBase.isOpenDevice()){
                return -31014;
            }
            return CaptrueUtil.getUtil().toCancelCapture();
        } catch (Throwable e) {
            return -1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 多重比较
     *
     * @param correctByte             注册实体列表
     * @param checkByte               验证实体
     * @param originSecurityLeve 安全等级
     * @return 多重比对结果（-31009--未初始化、-31006--securitylevel非法、-31007--模板参数为空或者不规范）
     */
    public ZniBioMultiMatachBean toMultiMatach(List<ZniBioEnrollTemplateBean> correctByte , ZniBioVerifyTemplateBean checkByte, int originSecurityLeve) {
        mLock.lock();
        try {
            //System Initialization
            if (mInit == 1) {
                return new ZniBioMultiMatachBean(-31009, null);
            }

            Integer correctSecurityLevel = SecurityLevelUtils.parse(DEVICETYPE,originSecurityLeve);
            if (correctSecurityLevel == null) {
                return new ZniBioMultiMatachBean(-31006, null);
            }

            // The enrollment list must be non-empty and the verify bean must hold data; the
            // entries of the list are not checked here.
            if (correctByte == null || correctByte.size() <= 0  || checkByte == null || checkByte.getData() == null || checkByte.getData().length <= 0 ) {
                return new ZniBioMultiMatachBean(-31007, null);
            }

            ZniBioMultiMatachBean zniBioMultiMatachBean = MultiMatachUtil.getUtil().toMultiMatach(correctByte,checkByte,correctSecurityLevel.intValue());
            return zniBioMultiMatachBean;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 驗證當前超時是否不符合最低超時， 而不是最高
     * @param timeout
     * @return
     */
    private boolean checkTimeout(int timeout){

        boolean flag = false;

        // Negative values are always rejected; C100 also rejects anything under 5000, so 3000
        // fails on C100 while 0 passes on Z1.
        if(timeout < 0){
            flag = true;
        }else if(DEVICETYPE == 2 && timeout< 5000){
            flag = true;
        }
        return flag;
    }

    /**
     * 關閉所有的指靜脉机器的属性
     */
    public int close() {
        // Returns -1 when there is no provider. Otherwise it closes the device, cancels, and
        // clears the open flag so that the next opendevice opens it again. The log call needs
        // vcontrolCallback to be set.
        int result = -1;
        if (this.vProviderBase != null) {
            //关闭设备
            result = this.vProviderBase.closeDevice();
            int iscanewl = this.vProviderBase.toCancel();
            this.vcontrolCallback.vControlLog("toCancel="+iscanewl);
            ///设备没打开
            this.vProviderBase.setOpenDevice(false);

        }
        vcontrolCallback.vControlLog("关闭设备返回码" + result);
        return result;
    }

    /**
     * Set a callback pop-up
     *
     * @param showEnrollViewInterface
     */
    public void setShowEnrollViewInterface(ZniShowEnrollViewInterface showEnrollViewInterface) {
        mZniShowEnrollViewInterface = showEnrollViewInterface;
    }

    /**
     * Proceed
     */
    public void continueToCapture() {
        mLock.lock();
        try {
            // Wakes one waiting enrollment; a signal sent while nothing is waiting is not kept, so
            // calling this before the wait has no effect.
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

	/**
	 * Copies the samples into an array for the C100 utility, which fills code and selected; the
	 * provider must be a VZniCProvider.
	 */
	public byte[] toGetEnrollTemplate(List<byte[]> data, int[] code, int[] selected) {
        int lenght = data.size();
        byte[][] listtemplate = new byte[lenght][];
        for (int i = 0; i < data.size(); i++) {
            listtemplate[i] = data.get(i);
        }
        return ((VZniCProvider) vProviderBase).cProviderUtil.toGetEnrollTemplate(listtemplate, code, selected);
    }

    /**
     * 释放上下文并关闭线程池
     */
    public void release() {
        this.context = null;
        // shutdownNow interrupts a running VeinThread and drops queued ones, and the executor is
        // then set to null.
        this.cacheThreads.shutdownNow();
        this.cacheThreads = null;
    }

    /**
     * 获得错误码的含义
     *
     * @param errorCode 错误(结果)码   0--正常结束、-1----超时或处理中发生错误、
     *                  -31001----cmnkey参数为空、-31002----cmnkey参数格式不正确、
     *                  -31003----未检测到指静脉设备、-31004----timeout参数非法、
     *                  -31005----采集超时、     -31006----securitylevel非法、
     *                  -31007----enrolltemplate参数为空或者不规范、-31013----取消采集、
     *                  -31015----无usb权限
     * @return 返回错误码对应的错误信息
     */
    public String toGetErrorMsg(int errorCode) {
        // Codes without a case, such as -31009, -31012, -31014 or -31016, fall through to an empty
        // string.
        switch (errorCode) {
            case -1:
                return "超时或处理中发生错误";
            case -31006:
                return "securitylevel非法";
            case -31005:
                return "采集超时";
            case -31004:
                return "timeout参数非法";
            case -31003:
                return "未检测到指静脉设备";
            case -31002:
                return "cmnkey参数格式不正确";
            case -31001:
                return "cmnkey参数为空";
            case -31007:
                return "enrolltemplate参数为空或者不规范";
            case 0:
                return "正常结束";
            case -31013:
                return "取消采集";
            case -31015:
                return "无usb权限";

        }
        return "";
    }

}
