/*
 * A static front end to a finger-vein capture device. initDevice detects which of two provider
 * back ends is connected and initializes it. After that, open, capture, template building,
 * matching, serial reading and close calls go to ZniProvider when mType is 1 and to ZniCProvider
 * otherwise. State lives in static fields (mType, mInit, mIsOpenDevice, mCondition) shared by
 * every call, and most public methods serialize on mLock. The expected order is initDevice, then
 * capture or match calls, which open the device themselves when needed, then toClose, which resets
 * the state so that initDevice must run again. Results come back as beans or int codes that
 * toGetErrorMsg partly describes.
 */
package com.talretra.androidc100.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talretra.androidc100.Q.ZniCProvider;
import com.talretra.androidc100.Q.ZniProvider;
import com.talretra.androidc100.l.GetUsbPermissionCallBack;
import com.talretra.androidc100.l.ReadDeviceInfoCallBack;
import com.talretra.androidc100.l.ZniShowEnrollViewInterface;
import com.talretra.androidc100.o.FVCBIR;
import com.talretra.androidc100.o.ProduceTemplateBean;
import com.talretra.androidc100.o.ZniBioBiometricTemplateBean;
import com.talretra.androidc100.o.ZniBioDeviceInfoBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioMultiMatachBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.talretra.androidc100.p.CaptrueUtil;
import com.talretra.androidc100.p.ChoiceDeviceUtil;
import com.talretra.androidc100.p.CreateFVCBIRUtil;
import com.talretra.androidc100.p.GetUSBPermissionUtil;
import com.talretra.androidc100.p.MultiMatachUtil;
import com.talretra.androidc100.p.ProduceEnrollTemplateUtil;
import com.talretra.androidc100.p.ProduceVerifyTemplateUtil;
import com.talretra.androidc100.p.ProviderInitUtil;
import com.talretra.androidc100.Q.SecurityLevelUtils;
import com.talretra.androidc100.p.SetStatusUtil;
import com.talretra.androidc100.p.SingleMatachUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 主类接口
 */
public class ZniBio {

    //供库内部调用，在匹配的时候判断 注册结果和链街口的 flag，传递使用
    public static int mType = -1;

    // 0：初始化成功；
    // 1：未初始化、初始化失败或关闭设备成功；
    // 默认初始化为 1
    public static int mInit = 1;

    /**
     * 主要是给每一根手指注册显示的接口
     */
    private static ZniShowEnrollViewInterface mZniShowEnrollViewInterface = null;

    /**
     * 是否打开成功，打开成功：true 打开失败：false
     */
    public static boolean mIsOpenDevice = false;

    /**
     * 注册次数，默认 3次
     */
    private static int EnrollTimes = 3;

    /**
     * Held by initDevice, toReadSerialNum, the capture and match methods and continueToCapture, so
     * only one of them reads or changes the shared static state at a time. openDevice and
     * setEnrollTimes do not take it.
     */
    static Lock mLock = new ReentrantLock();
    /**
     * Created only when initDevice succeeds, so the prompt wait in toEnrollTemplate and
     * continueToCapture both need a successful init first. toEnrollTemplate waits on it between
     * captures, and continueToCapture wakes that wait.
     */
    static Condition mCondition;

    /**
     * Set to the key given to initDevice once the key passes the empty and 32-character checks. It
     * is set before provider init runs and is not cleared if that init fails.
     */
    public static String mSecretKey;

    /**
     * 设备 H1 H1C
     *
     * @param context   ApplicationContext
     * @param secretKey cmnkey 参数
     * @return 返回状态码
     */
    public static int initDevice(Context context, String secretKey) {
        mLock.lock();
        try {
            //获取设备连接类型
            mType = ChoiceDeviceUtil.getUtil().toChoiceDevice(context);
            // Device detection runs before any key check, so with no device attached the result is
            // -31003 even for an empty or malformed key. Every failure path sets mInit to 1, so
            // later calls report -31009.
            if (mType == -31003) {
                mInit = 1;
                return -31003;
            } else {
                // Key checks run in order: empty or null gives -31001, and any length other than
                // 32 gives -31002. For example, a 31-character key returns -31002 without reaching
                // the provider.
                if (TextUtils.isEmpty(secretKey)) {
                    mInit = 1;
                    return -31001;
                } else {
                    //非法秘钥，只能是32位字符
                    if (secretKey.length() != 32) {
                        mInit = 1;
                        return -31002;
                    } else {
                        mSecretKey = secretKey;
                        // Provider init is told which back end to use. A provider -31002 is passed
                        // through unchanged, and any other non-zero result collapses to -1.
                        int result = ProviderInitUtil.getUtil().toInitProvider(mType, secretKey);
                        if (result == 0) {
                            // A fresh condition is made on each successful init, replacing any
                            // earlier one.
                            mCondition = mLock.newCondition();
                            mInit = 0;
                            return 0;
                        } else if (result == -31002) {
                            mInit = 1;
                            return -31002;
                        } else {
                            mInit = 1;
                            return -1;
                        }
                    }
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 打开设备
     *
     * @return 0 打开成功， 其他返回码 打开失败
     */
    public static int openDevice() {

        //true 有权限 false 没有权限
        boolean hasPermission = false;

        // Permission is only checked here, never requested, and mLock is not taken. A missing
        // permission returns -31015 at once. Any mType other than 1 is treated as the ZniCProvider
        // device.
        if (mType == 1) {
            hasPermission = ZniProvider.mUsbManager.hasPermission(ZniProvider.mUsbDevice);
            if(!hasPermission){
                Log.i("====== ", "H1无 USB权限");
                return -31015;
            }
        } else {
            hasPermission = ZniCProvider.mUsbManager.hasPermission(ZniCProvider.mUsbDevice);
            if(!hasPermission){
                Log.i("====== ", "H1C无 USB权限");
                return -31015;
            }
        }

        // -1 is only a starting value; both branches overwrite it with the provider's open result.
        int openDevice = -1;
        if(mType == 1){
            openDevice = ZniProvider.toOpenDevice();
            Log.i("====== ", "toOpenDevice:"+openDevice);
        }else{
            openDevice = ZniCProvider.toOpenDevice();
            Log.i("====== ", "toOpenDevice:"+openDevice);
        }

        // 0 成功  其他 失败
        if (openDevice == 0) {

            //H1C设备状态改变
            if (mType == 2) {
                // Only mType 2 gets status 4 on a successful open.
                SetStatusUtil.getUtil().toSetStatus(4);
            }

            // mIsOpenDevice goes true only on a 0 result, so after a failed open the next capture
            // or match call tries to open again.
            mIsOpenDevice = true;
        }

        // Non-zero provider codes are returned unchanged here. The callers inside this class
        // replace them with -31012.
        return openDevice;
    }



    /**
     * @param context  ApplicationContext
     * @param callBack Callback接口
     * @Description 读取 DeviceName 和 UserMessage
     */
    public static void toReadSerialNum(final Context context, final ReadDeviceInfoCallBack callBack) {
        mLock.lock();
        try {
            // Results and errors go only through the callback. -31009 is reported if initDevice
            // has not succeeded.
            if (mInit == 1) {
                callBack.readSerialError(-31009);
            } else {

                //获取权限
                if (mType == 1) {
                    if (!ZniProvider.mUsbManager.hasPermission(ZniProvider.mUsbDevice)) {
                        // Without permission the read is deferred. The permission utility is asked
                        // for it, and the anonymous callback either runs interToReadSerialNum or
                        // reports -31015, whenever that utility calls back.
                        GetUSBPermissionUtil.getInstance().getPermission(
                                context,
                                ZniProvider.mUsbManager,
                                ZniProvider.mUsbDevice,
                                new GetUsbPermissionCallBack() {
                                    @Override
                                    public void getPermissionOk() {
                                        interToReadSerialNum(callBack);
                                    }

                                    @Override
                                    public void getPermissionError() {
                                        callBack.readSerialError(-31015);
                                    }
                                }
                        );
                    } else {
                        interToReadSerialNum(callBack);
                    }
                } else {
                    // Same permission flow as above, but for the ZniCProvider device.
                    if (!ZniCProvider.mUsbManager.hasPermission(ZniCProvider.mUsbDevice)) {
                        GetUSBPermissionUtil.getInstance().getPermission(
                                context,
                                ZniCProvider.mUsbManager,
                                ZniCProvider.mUsbDevice,
                                new GetUsbPermissionCallBack() {
                                    @Override
                                    public void getPermissionOk() {
                                        interToReadSerialNum(callBack);
                                    }

                                    @Override
                                    public void getPermissionError() {
                                        callBack.readSerialError(-31015);
                                    }
                                }
                        );
                    } else {
                        interToReadSerialNum(callBack);
                    }
                }

            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 读取  DeviceName 和 UserMessage
     * @param callBack callBack
     */
    private static void interToReadSerialNum(ReadDeviceInfoCallBack callBack) {
        // Opens the device on demand. An open failure is reported as -31012 rather than the
        // provider's own code.
        if (!mIsOpenDevice) {
            if (openDevice() != 0) {
                callBack.readSerialError(-31012);
                return;
            }
        }

        //执行读取设备code操作，H1返回字符串，H1C返回以 ; 分隔的字符串
        if(mType == 1){
            // On mType 1 the whole serial string becomes the first field and the second field is
            // an empty string. A null read gives -31016.
            String serialNumber = ZniProvider.toReadSerialNumber();
            if(serialNumber == null){
                callBack.readSerialError(-31016);
            }else{
                callBack.readSerailSuccess(new ZniBioDeviceInfoBean(serialNumber, ""));
            }
        }else{
            String serialNumber = ZniCProvider.toReadSerialNumber();
            if(serialNumber == null){
                callBack.readSerialError(-31016);
            }else{
                // The ZniCProvider string is split on ';', and its first and second parts fill the
                // two fields. For example, "A12;u7" gives "A12" and "u7".
                String[] arr = serialNumber.split(";");
                callBack.readSerailSuccess(new ZniBioDeviceInfoBean(arr[0], arr[1]));
            }
        }
    }



    /**
     * 设置注册的次数
     * @param enrollTimes 注册次数
     */
    public static void setEnrollTimes(int enrollTimes){
        // Read by the next toEnrollTemplate as its capture count. It is not range-checked here and
        // is not guarded by mLock.
        EnrollTimes = enrollTimes;
    }

    /**
     * 调用此方法采集指静脉数据并自动合成enroll template
     *
     * @param timeout 超时时间
     * @return enroll template
     */
    public static ZniBioEnrollTemplateBean toEnrollTemplate(int timeout) {
        mLock.lock();
        try {
            // Guards run in order: not initialized (-31009), a bad timeout from checkTimeout, then
            // an on-demand open whose failure becomes -31012. Each guard failure returns a bean
            // with null data and quality -1.
            if (ZniBio.mInit == 1) {
                return new ZniBioEnrollTemplateBean(-31009, null, -1);
            }

            int timeoutCheck = checkTimeout(timeout);
            if (timeoutCheck != 0) {
                return new ZniBioEnrollTemplateBean(timeoutCheck, null, -1);
            }

            if (!mIsOpenDevice) {
                if (openDevice() != 0) {
                    return new ZniBioEnrollTemplateBean(-31012, null, -1);
                }
            }

            // Collects the raw data of each successful capture, in capture order, as input for
            // template synthesis.
            List<byte[]> templateList = new ArrayList<>();

            // 按注册次数采集
            for (int j = 0; j < EnrollTimes; j++) {
                // 先弹出按手指提示
                if (mZniShowEnrollViewInterface != null && j > 0) {
                    // From the second capture on, and only when a view interface is set, the
                    // prompt is shown and the thread waits. await releases mLock while waiting, so
                    // continueToCapture can acquire it and signal. An interrupt ends enrollment
                    // with -1.
                    try {
                        // 进入显示，如果是第一次的话就不调用了
                        mZniShowEnrollViewInterface.showCaptureChoiceView();
                        mCondition.await();
                    } catch (InterruptedException e) {
                        return new ZniBioEnrollTemplateBean(-1, null, -1);
                    }
                }
                ZniBioEnrollTemplateBean zniBioEnrollTemplateBean = CaptrueUtil.getUtil().toCapture(timeout);

                // A cancelled capture (-31013) is returned as it is without changing status, while
                // any other non-zero code sets status 3 first. Either way the captures already
                // collected are discarded.
                if (zniBioEnrollTemplateBean.getResultCode() == -31013) {
                    return zniBioEnrollTemplateBean;
                } else if (zniBioEnrollTemplateBean.getResultCode() == 0) {
                    templateList.add(zniBioEnrollTemplateBean.getData());
                } else {
                    SetStatusUtil.getUtil().toSetStatus(3);
                    return zniBioEnrollTemplateBean;
                }
            }

            // mType 1 synthesis is fed three entries. With EnrollTimes 1 the first capture is
            // appended twice, giving three entries; with 2 it is appended once; with 3 or more
            // nothing is added.
            if (mType == 1) {
                if (EnrollTimes < 3) {
                    byte[] templateByte = templateList.get(0);
                    for (int i = 0; i < (3 - EnrollTimes); i++) {
                        templateList.add(templateByte);
                    }
                }

                // 得到合成模板数据，并返回
                ProduceTemplateBean t = ProduceEnrollTemplateUtil.getUtil().toProduceEnrollTemplate(templateList);
                // A null template from synthesis counts as failure and gives status 3 and -1.
                // Success sets status 2 and returns the bare template with its quality.
                if (t.getTemplateData() == null) {
                    SetStatusUtil.getUtil().toSetStatus(3);
                    return new ZniBioEnrollTemplateBean(-1, null, -1);
                } else {
                    SetStatusUtil.getUtil().toSetStatus(2);
                    return new ZniBioEnrollTemplateBean(0, t.getTemplateData(), t.getQuality());
                }
            } else {
                ProduceTemplateBean t = ProduceEnrollTemplateUtil.getUtil().toProduceEnrollTemplate(templateList);
                if (t.getTemplateData() == null) {
                    SetStatusUtil.getUtil().toSetStatus(3);
                    return new ZniBioEnrollTemplateBean(-1, null, -1);
                } else {
                    SetStatusUtil.getUtil().toSetStatus(2);
                    // 返回注册成功的图片
                    ZniBioBiometricTemplateBean zniBioBiometricTemplateBean = ZniCProvider.toGetBiometricBitmap(templateList.get(t.getSelected()));
                    String image = null;
                    Bitmap bitmap = zniBioBiometricTemplateBean.getBitmap();
                    if (bitmap != null) {
                        try {
                            String bitmapStr = bitmapToBase64(bitmap);
                            // Pads the Base64 text with '@' up to a multiple of 16 before
                            // encryption. For example, a length of 1000 leaves remainder 8, so 8
                            // '@' are appended to reach 1008. A length already divisible by 16 is
                            // left alone.
                            if (bitmapStr.length() % 16 != 0) {
                                int length = bitmapStr.length() % 16;
                                for (int i = 0; i < 16 - length; i++) {
                                    bitmapStr += "@";
                                }
                            }
                            // The padded text is encrypted by
                            // ZniReferenceActivity.aesEncryptForImage, and the result is
                            // Base64-encoded again without line breaks. Any exception in this
                            // block aborts enrollment with -1, even though status 2 was already
                            // set.
                            byte[] bytesImage = ZniReferenceActivity.aesEncryptForImage(bitmapStr, "IMAGE_AES_KEY_16");
                            image = Base64.encodeToString(bytesImage, Base64.NO_WRAP);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("======", "字符串转 byte[] 错误:" + e);
                            return new ZniBioEnrollTemplateBean(-1,null,null, -1);
                        }
                    }

                    byte[] templateData = t.getTemplateData();

                    // The template is wrapped in an FVCBIR structure and serialized. Enrollment
                    // passes 3 as the fourth argument where both verify paths pass 1. The returned
                    // bean carries the serialized bytes, the encrypted image (null when no bitmap
                    // came back) and the quality.
                    FVCBIR fvcbir = CreateFVCBIRUtil.getUtil().createFVCBIR(templateData, 4, t.getQuality(), 3, 0);
                    byte[] fvcbirByteArray = CreateFVCBIRUtil.getUtil().createFVCBIRByteArray(fvcbir);

                    return new ZniBioEnrollTemplateBean(0, fvcbirByteArray, image, t.getQuality());
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 将 bitmap 对象转为 base64 字符串
     *
     * @param bitmap
     * @return
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or after an IOException. Otherwise it compresses the
        // bitmap as JPEG at quality 100 and Base64-encodes the bytes with NO_WRAP.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // The stream is closed here and again in finally. Closing a ByteArrayOutputStream
                // has no effect, so toByteArray still returns the written bytes.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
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
     * 调用此方法采集指静脉数据并自动合成verify template
     *
     * @param timeout
     * @param desc    H1 设备时是否转为 FVCBIR 格式
     * @return
     */
    public static ZniBioVerifyTemplateBean toVerifyTemplate(int timeout, boolean desc) {
        mLock.lock();
        try {
            // Same guard order as toEnrollTemplate: -31009, the checkTimeout code, then -31012 if
            // the on-demand open fails.
            if (mInit == 1) {
                return new ZniBioVerifyTemplateBean(-31009, null, -1);
            }

            int timeoutCheck = checkTimeout(timeout);
            if (timeoutCheck != 0) {
                return new ZniBioVerifyTemplateBean(timeoutCheck, null, -1);
            }

            if (!mIsOpenDevice) {
                int openDevice = openDevice();
                Log.i("====== ", "驱动包，打开设备 openDevice 返回码：" + openDevice);
                if (openDevice != 0) {
                    return new ZniBioVerifyTemplateBean(-31012, null, -1);
                }
            }

            // Checked again after the open attempt, and -31017 is returned if the flag is still
            // false.
            if (!mIsOpenDevice) {
                return new ZniBioVerifyTemplateBean(-31017, null, -1);
            }

            // Takes a single capture. A failed capture's code is passed back unchanged by the
            // final else, and a successful one with null data gives -31017.
            ZniBioEnrollTemplateBean e = CaptrueUtil.getUtil().toCapture(timeout);
            if (e.getResultCode() == 0) {
                if (e.getData() == null) {
                    Log.i("======", "H1 照片为空：null");
                    return new ZniBioVerifyTemplateBean(-31017, null, -1);
                }

                // Encoded only so its length can be logged.
                String s1 = Base64.encodeToString(e.getData(), Base64.NO_WRAP);
                Log.i("======", "H1 照片长度：" + s1.length());

                ProduceTemplateBean t = null;
                //将 h1 设备的特征值，转为 h1c 特征值
                try {
                    // Any Throwable from template production is caught and logged, not just
                    // exceptions. That leaves t null, so the caller gets -31018, the same code as
                    // a null template.
                    t = ProduceVerifyTemplateUtil.getUtil().toProduceVerifyTemplate(e.getData(), desc);
                } catch (Throwable tt) {
                    Log.e("======", "ZniBio 中 H1转为 H1C 时发生异常：\n" + tt.getMessage());
                    tt.printStackTrace();
                }

                if (t == null) {
                    return new ZniBioVerifyTemplateBean(-31018, null, -1);
                }

                if (t.getTemplateData() == null) {
                    return new ZniBioVerifyTemplateBean(-31018, null, -1);
                }

                // Encoded only for the length log.
                String s = Base64.encodeToString(t.getTemplateData(), Base64.NO_WRAP);
                Log.i("======", "特征值长度：" + s.length());

                // H1的情况
                if (mType == 1) {
                    // On mType 1 the desc flag picks between the FVCBIR-wrapped form and the bare
                    // template. Neither form carries an image.
                    if (desc) {
                        return toCreateH1CFVCBIR(t);
                    } else {
                        return new ZniBioVerifyTemplateBean(0, t.getTemplateData(), t.getQuality());
                    }
                } else {
                    // 返回采集的图片
                    ZniBioBiometricTemplateBean zniBioBiometricTemplateBean = ZniCProvider.toGetBiometricBitmap(e.getData());
                    String image = null;
                    Bitmap bitmap = zniBioBiometricTemplateBean.getBitmap();
                    if (bitmap != null) {
                        try {
                            String bitmapStr = bitmapToBase64(bitmap);
                            if (bitmapStr.length() % 16 != 0) {
                                int length = bitmapStr.length() % 16;
                                for (int i = 0; i < 16 - length; i++) {
                                    bitmapStr += "@";
                                }
                            }

                            byte[] bytesImage = ZniReferenceActivity.aesEncryptForImage(bitmapStr, "IMAGE_AES_KEY_16");
                            image = Base64.encodeToString(bytesImage, Base64.NO_WRAP);
                        } catch (Exception exx) {
                            exx.printStackTrace();
                            Log.e("======", "字符串转 byte[] 错误:" + exx);
                            return new ZniBioVerifyTemplateBean(-1,null, -1);
                        }
                    }

                    FVCBIR fvcbir = CreateFVCBIRUtil.getUtil().createFVCBIR(t.getTemplateData(), 4, t.getQuality(), 1, 0);
                    byte[] fvcbirByteArray = CreateFVCBIRUtil.getUtil().createFVCBIRByteArray(fvcbir);
                    return new ZniBioVerifyTemplateBean(0, fvcbirByteArray, image, t.getQuality());
                }
            } else {
                // 采集失败的时候
                return new ZniBioVerifyTemplateBean(e.getResultCode(), null, -1);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 调用H1特征值转化为 H1C 特征值
     *
     * @param t
     * @return
     */
    private static ZniBioVerifyTemplateBean toCreateH1CFVCBIR(ProduceTemplateBean t) {

        // Uses the same FVCBIR arguments as the non-type-1 verify path, but builds the bean
        // without an image.
        FVCBIR fvcbir = CreateFVCBIRUtil.getUtil().createFVCBIR(t.getTemplateData(), 4, t.getQuality(), 1, 0);
        byte[] fvcbirByteArray = CreateFVCBIRUtil.getUtil().createFVCBIRByteArray(fvcbir);

        return new ZniBioVerifyTemplateBean(0, fvcbirByteArray, t.getQuality());
    }

    /**
     * 返回对应手指的biometric template及imagetemplate  目前H1C调用有效，H1需要的话需要再封装H1的Image-> Bitmap方法
     *
     * @param timeout 超时时间
     * @return biometric template及imagetemplate
     */
    public static ZniBioBiometricTemplateBean toBiometricTemplate(int timeout) {
        mLock.lock();
        try {
            // Same guards as the other capture methods: -31009, the checkTimeout code, then
            // -31012.
            if (mInit == 1) {
                return new ZniBioBiometricTemplateBean(-31009, null, -1);
            }

            int timeoutCheck = checkTimeout(timeout);
            if (timeoutCheck != 0) {
                return new ZniBioBiometricTemplateBean(timeoutCheck, null, -1);
            }

            if (!mIsOpenDevice) {
                if (openDevice() != 0) {
                    return new ZniBioBiometricTemplateBean(-31012, null, -1);
                }
            }

            ZniBioEnrollTemplateBean templateBean = CaptrueUtil.getUtil().toCapture(timeout);
            if (templateBean.getResultCode() == 0) {
                // The bitmap conversion goes through ZniCProvider whatever mType is. A failed
                // capture returns its code with null data and -1.
                return ZniCProvider.toGetBiometricBitmap(templateBean.getData());
            } else {
                return new ZniBioBiometricTemplateBean(templateBean.getResultCode(), null, -1);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 传入一个enrolltemplate和一个verifytemplate，返回匹配的结果
     *
     * @param enrollTemplate  之前注册的指静脉特征值
     * @param verifyTemplate  从页面刚采集的指静脉数据
     * @param securitylevel   安全等级
     * @return 比对结果码
     */
    public static int toSingleMatach(ZniBioEnrollTemplateBean enrollTemplate,
                                     ZniBioVerifyTemplateBean verifyTemplate,
                                     int securitylevel) {
        mLock.lock();
        try {
            if (mInit == 1) {
                return -31009;
            }

            //所传安全等级转为对应的设备安全等级
            Integer t = SecurityLevelUtils.parse(mType, securitylevel);
            if (t == null) {
                return -31006;
            } else {
                // The device is opened before the templates are validated, so even a call with
                // empty templates may open it.
                if (!mIsOpenDevice) {
                    if (openDevice() != 0) {
                        return -31012;
                    }
                }

                // Either bean being null, or either data array being null or empty, yields -31007.
                if (enrollTemplate == null || verifyTemplate == null ||
                        (verifyTemplate.getData() == null || verifyTemplate.getData().length <= 0) ||
                        (enrollTemplate.getData() == null || enrollTemplate.getData().length <= 0)) {
                    return -31007;
                } else {
                    return SingleMatachUtil.getUtil().toSingleMatachUtil(enrollTemplate, verifyTemplate, t);
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 传入一个或多个enrolltemplate和一个verifytemplate，返回匹配的结果
     *
     * @param enrollTemplates   之前注册的指静脉特征值
     * @param verifyTemplate    从页面刚采集的指静脉数据
     * @param securitylevelflag 安全等级
     * @return 比对结果
     */
    public static ZniBioMultiMatachBean toMultiMatach(List<ZniBioEnrollTemplateBean> enrollTemplates,
                                                      ZniBioVerifyTemplateBean verifyTemplate,
                                                      int securitylevelflag) {
        mLock.lock();
        try {
            if (mInit == 1) {
                return new ZniBioMultiMatachBean(-31009, null);
            }

            Integer t = SecurityLevelUtils.parse(mType, securitylevelflag);
            if (t == null) {
                return new ZniBioMultiMatachBean(-31006, null);
            } else {
                if (!mIsOpenDevice) {
                    if (openDevice() != 0) {
                        return new ZniBioMultiMatachBean(-31012,null);
                    }
                }

                // Only the list itself is checked for null or empty. The individual enroll beans
                // in it are passed to MultiMatachUtil unchecked, while the verify bean's data must
                // be non-empty.
                if (enrollTemplates == null || enrollTemplates.size() <= 0 ||
                        verifyTemplate == null || (verifyTemplate.getData() == null || verifyTemplate.getData().length <= 0)) {
                    return new ZniBioMultiMatachBean(-31007, null);
                }
                return MultiMatachUtil.getUtil().toMultiMatach(enrollTemplates, verifyTemplate, t);
            }
        } finally {
            mLock.unlock();
        }
    }


    /**
     * 停止并取消指静脉采集
     *
     * @return 返回码
     */
    public static int toStopAndCancelCapture() {
        // Does not take mLock, so it can run while a capture method holds mLock.
        Lock lock = new ReentrantLock();
        lock.lock();
        try {
            // Returns -31009 before init and -31014 when the device is not open. Any Throwable
            // from the cancel is logged and turned into -1.
            if (mInit == 1) {
                return -31009;
            } else {
                if (!mIsOpenDevice) {
                    return -31014;
                }
                return CaptrueUtil.getUtil().toCancelCapture();
            }
        } catch (Throwable t) {
            Log.e("======ZniBio", "toStopAndCancelCapture：" + t);
            return -1;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 关闭设备
     *
     * @return 关闭是否成功
     */
    public static int toClose() {

        // Like toStopAndCancelCapture, this does not take mLock.
        Lock lock = new ReentrantLock();
        lock.lock();
        try {
            if (mInit == 1) {
                return -31009;
            }
            if (!mIsOpenDevice) {
                return -31014;
            }

            int result = -1;
            if (mType == 1) {
                result = ZniProvider.toClose();
            } else {
                result = ZniCProvider.toClose();
            }

            // Only a 0 close resets mInit, mType and mIsOpenDevice, so initDevice must run again
            // before other calls. A failed close leaves the state unchanged and returns the
            // provider's code.
            if (result == 0) {
                mInit = 1;
                mType = -1;
                mIsOpenDevice = false;
            }

             return result;
        } finally {
            lock.unlock();
        }
    }

    //超时时间单位为 ms，H1C 设备不能小于 5000
    private static int checkTimeout(int timeout) {
        // For example, -1 gives -31004 on any device, and 3000 gives -31004 when mType is 2 but 0
        // when mType is 1. 0 passes unless mType is 2.
        if (timeout < 0) {
            return -31004;
        } else if (mType == 2 && timeout < 5000) {
            return -31004;
        } else {
            return 0;
        }
    }

    /**
     * 主要设置每一个指静脉采集显示的页面，进行采集次数
     *
     * @param zniShowEnrollViewInterface ZniShowEnrollViewInterface
     */
    public static void setShowEnrollViewInterface(ZniShowEnrollViewInterface zniShowEnrollViewInterface) {
        // When set, toEnrollTemplate shows a prompt and waits before each capture after the first,
        // so the app must then call continueToCapture. null turns the prompts off.
        mZniShowEnrollViewInterface = zniShowEnrollViewInterface;
    }

    /**
     * 继续执行 拍照
     */
    public static void continueToCapture() {
        mLock.lock();
        try {
            // Wakes one thread waiting in toEnrollTemplate. The signal needs mLock held, and it is
            // lost if nobody is waiting yet.
            mCondition.signal();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 返回对应的错误码
     *
     * @param errorCode 错误码
     * @return 返回信息
     */
    public static String toGetErrorMsg(int errorCode) {
        // Only the listed codes have text. Any other code, including -31009, -31012, -31014,
        // -31016, -31017 and -31018 used elsewhere in this class, returns an empty string.
        switch (errorCode) {
            case 0:
                return "正常结束";
            case -1:
                return "超时或处理中发生错误";
            case -31001:
                return "cmnkey参数为空";
            case -31002:
                return "cmnkey参数格式不正确";
            case -31003:
                return "未检测到指静脉设备";
            case -31004:
                return "timeout参数非法";
            case -31005:
                return "采集超时";
            case -31006:
                return "securitylevel非法";
            case -31007:
                return "enrolltemplate参数为空或者不规范";
            case -31013:
                return "取消采集";
            case -31015:
                return "无usb权限";
        }
        return "";
    }

}
