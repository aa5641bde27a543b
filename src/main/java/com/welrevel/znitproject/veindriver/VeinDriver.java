/*
 * Wraps a finger-vein SDK for the app. It opens and closes the reader and starts the SDK's capture
 * screens for enrollment, local 1:N identification, 1:1 verification and server-side reference
 * identification. It then turns each result intent into a ResultMessage, IdentifyResult,
 * EnrollResult, boolean or callback, and plays a sound and shows a toast along the way. Templates
 * travel as Base64 strings, and their length (704 or 960) must fit the detected device before
 * identification starts. The server path runs in order: doReference may fetch a challengeId,
 * referenceTakePhoto starts capture and arms a watchdog, and getReferenceResult disarms it, posts
 * the template as XML and reports through OnGetReferenceResult. All state is static and shared:
 * isIdentifying gates overlapping server runs, count tags the timeout message, and confirmDialog
 * holds the duplicate-finger prompt.
 */
package com.welrevel.znitproject.veindriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.util.Base64;
import android.util.Log;

import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.talretra.androidc100.l.ReadDeviceInfoCallBack;
import com.talretra.androidc100.m.ToSetTemplateArrayUtil;
import com.talretra.androidc100.m.ZniBio;
import com.talretra.androidc100.m.ZniEnrollActivity;
import com.talretra.androidc100.m.ZniIdentifyActivity;
import com.talretra.androidc100.m.ZniReferenceActivity;
import com.talretra.androidc100.m.ZniVerifyActivity;
import com.talretra.androidc100.o.ZniBioDeviceInfoBean;
import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;
import com.talretra.androidc100.o.ZniBioVerifyTemplateBean;
import com.welrevel.znitproject.base.activity.BaseActivity;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.reference.OnGetReferenceResult;
import com.welrevel.znitproject.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 用于指静脉SDK的调用
 * 适配相关的认证服务器
 */
public class VeinDriver {
    public static final ParamterUtil commons = new ParamterUtil();
    /**
     * Removed from the serialized verify body in getReferenceResult before sending. String.replace
     * only removes an exact match, so this text must equal the serializer's declaration character
     * for character or the header stays in the body.
     */
    public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Sent as the dealingId parameter on both server calls, getChallengeId and verify.
     */
    public static final String DealingId = "YOUR_DEALING_ID";//用于认证服务器的ID
    /**
     * A Base64 string length, not a byte count; isTemplateLegal and the doIdentify overloads
     * compare String.length() against it. With NO_WRAP encoding, 960 characters hold 720 bytes
     * (960 / 4 * 3) when there is no padding.
     */
    public static final int Vein_Template_Length_H1C = 960;//H1C的脉纹模板长度
    /**
     * Same rule for H1: 704 Base64 characters hold 528 bytes (704 / 4 * 3) when there is no
     * padding, which is what getEnrollResult produces from 528 captured bytes.
     */
    public static final int Vein_Template_Length_H1 = 704;//H1的脉纹模板长度

    /**
     * Passed as the securityLevel extra to the identify and verify screens only; doEnroll and
     * referenceTakePhoto do not send it.
     */
    public static final int AccuracyLevel = 2;//0 1 2 分别 ： 宽松 正常 严格
    //设备初始化所需的cmnKey
    private static final String CmnKey = "0102030405060708090a0b0c0d0e0f10";
    //超时时间
    public static final int Timeout = 10000;
    /**
     * Assigned only in getReferenceResult's duplicate-finger branch and replaced on each such
     * reply. The mHandler fallback branch and the 30-second runnable both act on whichever dialog
     * is stored here.
     */
    private static ConfirmDialog confirmDialog;
    /**
     * Hosts killHandler on its own looper, so the watchdog message is handled even when the main
     * thread is stuck.
     */
    private static final HandlerThread HANDLER_THREAD = new HandlerThread("timerThread");
    /**
     * Watchdog. referenceTakePhoto schedules what=1000 twenty seconds ahead, and
     * getReferenceResult removes it first thing. If it fires, the exception thrown in
     * handleMessage is uncaught on this thread.
     */
    private static Handler killHandler;
    /**
     * Main-thread handler for two jobs: what=100 is the server-response timeout posted by
     * getReferenceResult, and any other what auto-confirms the duplicate-finger dialog.
     */
    public static Handler mHandler;
    /**
     * Set once a capture result reaches getReferenceResult and cleared when that run ends.
     * doReference refuses to start while it is true.
     */
    private static boolean isIdentifying = false;
    /**
     * Serial of the latest server verify request. It is stamped into the timeout message so that
     * an older timeout cannot end a newer request.
     */
    private static int count = 0;

    /**
     * True while the duplicate-finger dialog is up. Either a confirm tap or the 30-second dismiss
     * runnable clears it.
     */
    public static boolean isShowingDialog = false;

    static {
        // The thread must be started before getLooper() is called; on a thread that was never
        // started, getLooper() returns null.
        HANDLER_THREAD.start();
        killHandler = new Handler(HANDLER_THREAD.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what=1000 is acted on, and every other message is ignored. Throwing from
                // handleMessage lets the exception escape the looper instead of being reported.
                if (msg.what == 1000) {
                    throw new RuntimeException("认证时此时可能已经发生卡死，正在重启");
                }
            }
        };
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries the request serial in arg2 and the BaseActivity in obj, as
                // built by Message.obtain in getReferenceResult.
                if (msg.what == 100) {
                    int serial = msg.arg2;
                    BaseActivity activity = (BaseActivity) msg.obj;
                    // Ends loading only if no newer request has started. For example, if request 3
                    // has timed out but count is already 4, then 3 != 4 and the current request
                    // keeps its loading state and flag.
                    if (serial == count) {
                        isIdentifying = false;
                        activity.stopLoading();
                    }
                } else {
                    // Any other what value clicks the OK button of the stored dialog if it is
                    // showing, just as a user tap would.
                    if (confirmDialog.isShowing()) {
                        confirmDialog.btnOk.performClick();
                    }
                }
            }
        };
    }

    /**
     * 初始化算法，返回初始化结果
     */
    public static ResultMessage init() {
        // Closes first so that initialization always starts from a closed device; the close return
        // code is ignored here.
        ZniBio.toClose();
        ResultMessage resultMessage = new ResultMessage();
        int responseCode;
        try {
            // An exception from initDevice is mapped to -1, so it falls into the retry branch
            // below instead of propagating.
            responseCode = ZniBio.initDevice(BaseApplication.getAppContext(), CmnKey);
        } catch (Exception e) {
            responseCode = -1;
            e.printStackTrace();
        }

        /**
         * 下面判断返回码，用户分辨算法初始化时具体错误
         */
        if (responseCode == 0) {
            resultMessage.setSuccess(true);
            resultMessage.setMessage("初始化成功");
            resultMessage.setContent(responseCode);
        } else if (responseCode == -31002) {
            resultMessage.setSuccess(false);
            resultMessage.setMessage("cmnKey非法");
            resultMessage.setContent(responseCode);
        } else if (responseCode == -31003) {
            resultMessage.setSuccess(false);
            resultMessage.setMessage("没有指静脉设备");
            resultMessage.setContent(responseCode);
        } else {
            // Any other code, including -1 from an exception, gets one close-and-reinit retry, and
            // the reported result is the second attempt's. For example, the first call throws
            // (-1), the second returns 0, and the caller gets success with content 0.
            ZniBio.toClose();
            int code;
            try {
                code = ZniBio.initDevice(BaseApplication.getAppContext(), CmnKey);
            } catch (Exception e) {
                code = -1;
                e.printStackTrace();
            }
            if (code == 0) {
                resultMessage.setSuccess(true);
                resultMessage.setMessage("初始化成功");

            } else {
                resultMessage.setSuccess(false);
                resultMessage.setMessage("初始化失败");

            }
            resultMessage.setContent(code);
        }
        return resultMessage;
    }

    /**
     * 是否是H1设备
     */
    public static boolean isH1() {
        // Compares against the SDK's static mType, so isH1 and isH1C can both be false when mType
        // matches neither constant.
        return ZniBio.mType == ParamterUtil.DEVICE_H1;
    }

    /**
     * 是否是H1C设备
     */
    public static boolean isH1C() {
        return ZniBio.mType == ParamterUtil.DEVICE_H1C;
    }

    /**
     * 判断指静脉模板是否合法
     */
    public static boolean isTemplateLegal(String templateBase64) {
        // Checks only the string length against the current device type, without decoding. When
        // neither device type is detected the answer is false, whatever the length.
        if (isH1C()) {
            return templateBase64.length() == Vein_Template_Length_H1C;
        } else if (isH1()) {
            return templateBase64.length() == Vein_Template_Length_H1;
        }
        return false;
    }

    /**
     * 读取序列号,耗时操作
     */
    public static void readSerial(Context context, final OnSerialReaded onSerialReaded) {
        // The SDK calls back through ReadDeviceInfoCallBack, and both outcomes are forwarded
        // one-to-one. On success only the serial number is taken from the device-info bean.
        ZniBio.toReadSerialNum(context, new ReadDeviceInfoCallBack() {
            @Override
            public void readSerailSuccess(ZniBioDeviceInfoBean zniBioDeviceInfoBean) {
                String serial = zniBioDeviceInfoBean.getSerialNum();
                onSerialReaded.onSuccess(serial);
            }

            @Override
            public void readSerialError(int retCode) {
                onSerialReaded.onError(retCode);
            }
        });
    }

    /**
     * 进行指静脉认证
     *
     * @param activity     调用的Activity
     * @param requestCode  请临时记住该Code，该Code会在getIdentifyResult方法中使用
     * @param fingerBase64 调用发送的指静脉数据
     */
    public static void doIdentify(String[] fingerBase64, Activity activity, int... requestCode) {
        // A null or empty array only shows a toast and starts nothing.
        if (fingerBase64 != null && fingerBase64.length > 0) {
            List<String> strings = Arrays.asList(fingerBase64);
            List<ZniBioEnrollTemplateBean> templateArray = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                try {
                    String base64 = strings.get(i);
                    // A blank entry or the literal text "null" aborts the whole call rather than
                    // being skipped. The index in the toast is zero-based.
                    if (StringUtils.isNotBlank(base64) && !"null".equals(base64)) {
                        // Any length other than 704 or 960 aborts the whole call; for example, a
                        // 700-character entry stops at its index.
                        if (base64.length() != Vein_Template_Length_H1 && base64.length() != Vein_Template_Length_H1C) {
                            Util.toast(activity, "参数错误：第" + i + "根指静脉串值非法");
                            return;
                        }
                        // On H1 only 704-character entries are kept. On any other type (H1C or
                        // unknown) only 960-character entries are kept. Entries of the other valid
                        // length are skipped silently, so ["704 chars", "960 chars"] on H1 yields
                        // one template.
                        if (isH1()) {
                            if (base64.length() == Vein_Template_Length_H1) {
                                templateArray.add(new ZniBioEnrollTemplateBean(base64));
                            }
                            continue;
                        }
                        if (base64.length() == Vein_Template_Length_H1C) {
                            templateArray.add(new ZniBioEnrollTemplateBean(base64));
                        }
                    } else {
                        Util.toast(activity, "参数错误：第" + i + "根指静脉串值为空");
                        return;
                    }
                } catch (Throwable throwable) {
                    Util.toast(activity, "参数错误：第" + i + "根指静脉串值非法\n" + throwable);
                    return;
                }
            }
            // Reached when every entry had a valid length but none fit the device. Any device that
            // is not H1 is labelled H1C in the message.
            if (templateArray.size() == 0) {
                Util.toast(activity, "没有可用的" + (isH1() ? "H1" : "H1C") + "指静脉");
                return;
            }
            // Templates reach the identify screen through this singleton, not through the intent,
            // so they must be set before the activity is started.
            ToSetTemplateArrayUtil attestationFinger = ToSetTemplateArrayUtil.getUtil();
            attestationFinger.setTemplateArray(templateArray);
            Intent identifyIntent = new Intent(activity, ZniIdentifyActivity.class);
            // The timeout and securityLevel extra names are the keys the SDK screen reads.
            identifyIntent.putExtra("timeout", Timeout);
            identifyIntent.putExtra("securityLevel", AccuracyLevel);
            // Only the first request code is used; REQUESTCODE_IDENTIFY is the default and must match the code
            // checked in onActivityResult.
            if (requestCode != null && requestCode.length > 0) {
                activity.startActivityForResult(identifyIntent, requestCode[0]);
            } else {
                activity.startActivityForResult(identifyIntent, CommonUtils.REQUESTCODE_IDENTIFY);
            }

        } else {
            Util.toast(activity, "没有可用的指静脉数据");
        }
    }

    /**
     * 在Fragment中进行指静脉认证
     *
     * @param activity     调用的Fragment
     * @param requestCode  请临时记住该Code，该Code会在getIdentifyResult方法中使用
     * @param fingerBase64 调用发送的指静脉数据
     */
    public static void doIdentifyFragment(String[] fingerBase64, Fragment activity, int... requestCode) {
        // Same validation and filtering as doIdentify(String[], Activity, int...), but toasts use
        // the fragment's context. Starting from the Fragment routes the result to the fragment's
        // onActivityResult.
        if (fingerBase64 != null && fingerBase64.length > 0) {
            List<String> strings = Arrays.asList(fingerBase64);
            List<ZniBioEnrollTemplateBean> templateArray = new ArrayList<>();
            for (int i = 0; i < strings.size(); i++) {
                try {
                    String base64 = strings.get(i);
                    if (StringUtils.isNotBlank(base64) && !"null".equals(base64)) {
                        if (base64.length() != Vein_Template_Length_H1 && base64.length() != Vein_Template_Length_H1C) {
                            Util.toast(activity.getContext(), "参数错误：第" + i + "根指静脉串值非法");
                            return;
                        }
                        if (isH1()) {
                            if (base64.length() == Vein_Template_Length_H1) {
                                templateArray.add(new ZniBioEnrollTemplateBean(base64));
                            }
                            continue;
                        }
                        if (base64.length() == Vein_Template_Length_H1C) {
                            templateArray.add(new ZniBioEnrollTemplateBean(base64));
                        }
                    } else {
                        Util.toast(activity.getContext(), "参数错误：第" + i + "根指静脉串值为空");
                        return;
                    }
                } catch (Throwable throwable) {
                    Util.toast(activity.getContext(), "参数错误：第" + i + "根指静脉串值非法\n" + throwable);
                    return;
                }
            }
            if (templateArray.size() == 0) {
                Util.toast(activity.getContext(), "没有可用的" + (isH1() ? "H1" : "H1C") + "指静脉");
                return;
            }
            ToSetTemplateArrayUtil attestationFinger = ToSetTemplateArrayUtil.getUtil();
            attestationFinger.setTemplateArray(templateArray);
            Intent identifyIntent = new Intent(activity.getContext(), ZniIdentifyActivity.class);
            identifyIntent.putExtra("timeout", Timeout);
            identifyIntent.putExtra("securityLevel", AccuracyLevel);
            if (requestCode != null && requestCode.length > 0) {
                activity.startActivityForResult(identifyIntent, requestCode[0]);
            } else {
                activity.startActivityForResult(identifyIntent, CommonUtils.REQUESTCODE_IDENTIFY);
            }

        } else {
            Util.toast(activity.getContext(), "没有可用的指静脉数据");
        }
    }

    /**
     * 处理VeinDriver的指静脉认证结果回调
     *
     * @param activity Activity的实例
     * @param data     IdentifyResult的data数据
     * @return 处理认证结果的数据
     */
    public static IdentifyResult getIdentifyResult(Activity activity, Intent data) {
        // Result codes used here: 2 for missing data, cancel or SDK error; 0 for no match; 1 for
        // exactly one match; 3 for several matches.
        if (data == null) {
            Util.toast(activity, "指静脉返回值异常：返回值为空");
            Util.playSoundFail(activity);
            return new IdentifyResult(2, "指静脉返回值异常：返回值为空");
        }
        // Bundle.getInt returns 0 when exitCode is absent, so a result without that extra goes on
        // to read resultIdentify as if the SDK had succeeded.
        int exitCode = data.getExtras().getInt("exitCode");//认证返回码，可能是错误码
        if (exitCode != 0) {
            // ERROR_Cancel is treated as a user cancel, with the message sound instead of the fail
            // sound.
            if (exitCode == ParamterUtil.ERROR_Cancel) {
                Util.playSoundMessage(activity);
                Util.toast(activity, "已取消");
                return new IdentifyResult(2, "已取消");
            } else {
                Util.playSoundFail(activity);
                String message = VeinDriver.getMessageByCode(exitCode);
                // When the code maps to the SDK's processing-error text, the result is reported as
                // a timeout, and no toast is shown on this path.
                if (message.equals("处理中发生错误")) {
                    return new IdentifyResult(2, "超时");
                }
                // A blank lookup means the code is unknown, so the raw code is shown instead.
                if (StringUtils.isNotBlank(message)) {
                    Util.toast(activity, VeinDriver.getMessageByCode(exitCode));
                    return new IdentifyResult(2, VeinDriver.getMessageByCode(exitCode));
                } else {
                    Util.toast(activity, "指静脉错误，错误码：" + exitCode);
                    return new IdentifyResult(2, "指静脉错误，错误码：" + exitCode);
                }
            }
        }
        int[] resultIdentify = data.getIntArrayExtra("resultIdentify");//认证结果数组
        // The count of returned positions chooses the outcome. For example, null or [] gives 0,
        // [2] gives 1 with the array attached, and [0, 3] gives 3 so the caller can go through the
        // candidates.
        if (resultIdentify == null || resultIdentify.length == 0) {
            //没有认证结果
            Util.playSoundFailReference(activity);
            Util.toast(activity, "认证失败");
            return new IdentifyResult(0, "指静脉认证失败！");
        } else if (resultIdentify.length == 1) {
            // 返回值 resultIdentify[0] 表示认证成功的指静脉在指静脉库中的位置
            Util.playSoundSucReference(activity);
            Util.toast(activity, "认证成功");
            return new IdentifyResult(1, "指静脉认证成功！", resultIdentify);
        } else {
            Util.playSoundMessage(activity);
            return new IdentifyResult(3, "逐次认证", resultIdentify);
        }

    }

    /**
     * 验证指静脉（与给定模板进行1:1比对）
     */
    public static void doVerify(String resultBase64, Activity activity, int... requestCode) {
        // Decodes the Base64 template back to bytes; the bean travels in the intent as the
        // enrollTemplate extra. The default request code is REQUESTCODE_VERIFY.
        ZniBioEnrollTemplateBean verifyTemplateBean = new ZniBioEnrollTemplateBean(0, android.util.Base64.decode(resultBase64, Base64.NO_WRAP), -1);
        // Base64.decode throws IllegalArgumentException on malformed input before any screen
        // opens. Unlike identify, there is no length check against the device type.
        Intent indentifyIntent = new Intent(activity, ZniVerifyActivity.class);
        indentifyIntent.putExtra("timeout", Timeout);
        indentifyIntent.putExtra("securityLevel", AccuracyLevel);
        //放入刚才创建的指静脉模板Bean
        indentifyIntent.putExtra("enrollTemplate", verifyTemplateBean);
        if (requestCode != null && requestCode.length > 0) {
            activity.startActivityForResult(indentifyIntent, requestCode[0]);
        } else {
            activity.startActivityForResult(indentifyIntent, CommonUtils.REQUESTCODE_VERIFY);
        }
    }

    /**
     * 处理指静脉验证结果
     */
    public static boolean isVerifySuccess(Activity activity, Intent data) {
        // A missing result intent counts as failure, with the fail sound and a toast.
        if (data == null) {
            //没有验证结果
            Util.playSoundFail(activity);
            Util.toast(activity, "指静脉返回值异常：返回值为空");
            return false;
        }
        // resultVerify 1 is a match, ERROR_Cancel a cancel, anything else an error looked up by code.
        // Only a match returns true.
        int result = data.getExtras().getInt("resultVerify");
        // A missing resultVerify reads as 0, which is not 1 or ERROR_Cancel, so it takes the error
        // branch and its lookup.
        if (result == 1) {
            Util.playsoundSucVerify(activity);
            return true;
        } else if (result == ParamterUtil.ERROR_Cancel) {
            Util.playSoundMessage(activity);
            Util.toast(activity, "已取消");
        } else {
            // An unknown code (blank lookup) gets a generic error toast; the fail sound plays in
            // either case.
            if (StringUtils.isNotBlank(VeinDriver.getMessageByCode(result))) {
                Util.toast(activity, VeinDriver.getMessageByCode(result));
            } else {
                Util.toast(activity, "指静脉错误！");
            }
            Util.playSoundFail(activity);
        }
        return false;
    }

    /**
     * 调用采集指静脉功能
     */
    public static void doEnroll(Activity activity, int... requestCode) {
        // Enrollment gets a timeout but no securityLevel; the default request code is REQUESTCODE_ENROLL.
        Intent enrollIntent = new Intent(activity, ZniEnrollActivity.class);
        enrollIntent.putExtra("timeout", Timeout);
        if (requestCode != null && requestCode.length > 0) {
            activity.startActivityForResult(enrollIntent, requestCode[0]);
        } else {
            activity.startActivityForResult(enrollIntent, CommonUtils.REQUESTCODE_ENROLL);
        }

    }

    /**
     * 处理指静脉采集结果
     *
     * @return 返回处理的结果
     */
    public static EnrollResult getEnrollResult(Activity activity, Intent data) {
        // A missing intent returns a failed EnrollResult with a null template.
        if (data == null) {
            //没有采集结果
            Util.playsoundFailEnroll(activity);
            Util.toast(activity, "指静脉返回值异常：返回值为空");
            return new EnrollResult(
                    false,
                    "指静脉返回值异常：返回值为空",
                    null
            );
        }
        // The SDK returns the whole enroll bean as a Serializable extra, and its result code
        // decides the outcome; 0 means a capture happened.
        ZniBioEnrollTemplateBean resultEnroll = (ZniBioEnrollTemplateBean) data.getSerializableExtra("resultEnroll");
        int fail = resultEnroll.getResultCode();
        Log.i("getEnrollResult", "getEnrollResult: " + resultEnroll.getVeinImage());
        if (fail != 0) {
            // Cancel plays the message sound rather than the enroll-fail sound, and no template is
            // returned.
            if (fail == ParamterUtil.ERROR_Cancel) {
                Util.playSoundMessage(activity);
                Util.toast(activity, "已取消");
                return new EnrollResult(
                        false,
                        "已取消",
                        null
                );
            } else {
                Util.playsoundFailEnroll(activity);
                String message = VeinDriver.getMessageByCode(fail);
                if (StringUtils.isNotBlank(message)) {
                    Util.toast(activity, VeinDriver.getMessageByCode(fail));
                    return new EnrollResult(
                            false,
                            VeinDriver.getMessageByCode(fail),
                            null
                    );
                } else {
                    Util.toast(activity, "指静脉错误！");
                    return new EnrollResult(
                            false,
                            "指静脉错误！",
                            null
                    );
                }
            }
        } else {
            // A zero result code still fails if the bean carries no data.
            if (resultEnroll.getData() != null) {
                Util.playsoundSucEnroll(activity);
                // NO_WRAP keeps the string on one line with no line breaks, so its length is
                // exactly what isTemplateLegal and doIdentify compare. For example, 720 bytes
                // become 960 characters.
                String hzfFinger = Base64.encodeToString(resultEnroll.getData(), Base64.NO_WRAP);
                return new EnrollResult(
                        true,
                        "指静脉采集成功！",
                        hzfFinger,
                        resultEnroll.getVeinImage()
                );
            } else {
                //采集数据为空
                Util.playsoundFailEnroll(activity);
                return new EnrollResult(
                        false,
                        "指静脉采集失败",
                        null
                );
            }

        }
    }

    /**
     * H1C使用网络方式进行验证
     *
     * @param activity   调用的Activity
     * @param sequenceId 服务器的请求Id
     */
    public static void doReference(final Activity activity, final String sequenceId, int... type) {
        // isIdentifying becomes true only once a capture result reaches getReferenceResult, so
        // this rejects calls made while a previous server request is still running.
        if (isIdentifying) {
            Util.toast(activity, "当前认证还未完成,请等待");

            Log.e("======", "当前认证还未完成,请等待,请等待: ");
            return;
        }
        ((BaseActivity) activity).startLoading("正在认证指静脉...");

        // With the isSimple preference set, or when offline, capture starts with an empty
        // challengeId, which referenceTakePhoto turns into the simple-mode flag.
        if (SPUtils.getSharedBooleanData(BaseApplication.getAppContext(), "isSimple")) {
            referenceTakePhoto(activity, sequenceId, "", type);
        } else {
            if (Util.isNetworkAvailable(activity)) {
                // Online and not simple: the challenge is fetched asynchronously. On failure
                // (already toasted by referenceGetChallengeId) loading is stopped; on success
                // capture continues with that id.
                referenceGetChallengeId(activity, new OnGetChallengeId() {
                    @Override
                    public void onFail(String message) {
                        ((BaseActivity) activity).stopLoading();
                        isIdentifying = false;

                    }

                    @Override
                    public void onSuccess(String challengeId) {
                        referenceTakePhoto(activity, sequenceId, challengeId, type);
                    }
                });
            } else {
                referenceTakePhoto(activity, sequenceId, "", type);
            }
        }
    }

    /**
     * H1C使用网络方式进行验证，获得challengeId，即服务器使用的指静脉验证随机数
     *
     * @param context 一个上下文（Application或者Context或者Activity）
     */
    public static void referenceGetChallengeId(final Context context, final OnGetChallengeId onGetChallengeId) {
        // Runs on THREAD_POOL_EXECUTOR, so this request does not queue behind other AsyncTasks on
        // the default serial executor.
        new AsyncTask<Void, Object, WebServiceResult>() {
            @Override
            protected WebServiceResult doInBackground(Void... params) {
                SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                map.put("dealingId", DealingId);
                WebServiceManagerRef managerRef = new WebServiceManagerRef();
                // The server call runs on a background thread; only onPostExecute touches the UI.
                return managerRef.call("getChallengeId", map);
            }

            @Override
            protected void onPostExecute(WebServiceResult result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread. The challengeId is the trimmed text of
                // the challengeId child of the result content.
                if (result.isSuccess()) {
                    Element element = result.getResultContent();
                    Element challengeIdElement = element.element("challengeId");
                    String challengeId = challengeIdElement.getTextTrim();
                    // The listener is null-checked, so callers may pass null and still get the
                    // toast and sound on failure.
                    if (onGetChallengeId != null) {
                        onGetChallengeId.onSuccess(challengeId);
                    }
                } else {
                    Util.toast(context, "获取质询ID失败：\n" + result.getResultMessage());
                    Util.playSoundFail(context);
                    if (onGetChallengeId != null) {
                        onGetChallengeId.onFail("获取质询ID失败：\n" + result.getResultMessage());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 打开H1C拍照界面
     *
     * @param activity    调用的Activity
     * @param sequenceId  服务器的请求Id
     * @param challengeId 质询ID
     */
    public static void referenceTakePhoto(Activity activity, String sequenceId, String challengeId, int... type) {
        // A blank sequenceId stops here, clears the flag and loading, and does not arm the
        // watchdog.
        if (StringUtils.isBlank(sequenceId)) {
            Util.playSoundFail(activity);
            Util.toast(activity, "参数 sequenceId 不能为空");
            isIdentifying = false;
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).stopLoading();
            }
            return;
        }
        Intent referenceIntent = new Intent(activity, ZniReferenceActivity.class);
        referenceIntent.putExtra("timeout", Timeout);
        //放入随机数据
        referenceIntent.putExtra("challengeId", challengeId);
        referenceIntent.putExtra("sequenceId", sequenceId);
        // An empty challengeId, from simple mode, offline use or the duplicate-finger retry, marks
        // the capture as simple.
        if (StringUtils.isBlank(challengeId)) {
            //表明为简单认证
            referenceIntent.putExtra("KEY_IS_REFERENCE_SIMPLE", true);
        }
        // Without a type value the default REQUESTCODE_REFERENCE is used; otherwise only the first
        // value counts.
        if (type == null || type.length == 0) {
            activity.startActivityForResult(referenceIntent, CommonUtils.REQUESTCODE_REFERENCE);
        } else {
            activity.startActivityForResult(referenceIntent, type[0]);
        }
        // Arms the watchdog for 5000 * 4 = 20000 ms, that is 20 seconds. Only getReferenceResult
        // removes it, so the capture result must be delivered there within that time.
        killHandler.sendEmptyMessageDelayed(1000, 5000 * 4);
    }

    /**
     * Turns the array into a list and delegates. A null or empty array only shows a toast.
     */
    public static void doIdentify(String[] templateList, Activity activity, Handler shandler, int... requestCode) {
        if (templateList != null && templateList.length > 0) {
            doIdentify(Arrays.asList(templateList), activity, shandler, requestCode);
        } else {
            Util.toast(activity, "指静脉数据不存在");
        }
    }

    /**
     * Keeps only entries of the current device's length, with no blank or "null" check, so entries
     * must be non-null. Any type other than H1C takes the H1 branch.
     */
    public static void doIdentify(List<String> templateList, Activity activity, Handler shandler, int... requestCode) {
        if (isH1C()) {
            if (templateList != null && templateList.size() > 0) {
                List<ZniBioEnrollTemplateBean> templateArray = new ArrayList<>();
                for (int i = 0; i < templateList.size(); i++) {
                    String base64 = templateList.get(i);
                    if (base64.length() == Vein_Template_Length_H1C) {
                        templateArray.add(new ZniBioEnrollTemplateBean(base64));
                    }
                }
                if (templateArray.size() == 0) {
                    // Reports "no H1C templates" to the caller's handler as message 2 instead of a
                    // toast, so shandler must be non-null.
                    shandler.sendEmptyMessage(2);
                    return;
                }
                ToSetTemplateArrayUtil attestationFinger = ToSetTemplateArrayUtil.getUtil();
                attestationFinger.setTemplateArray(templateArray);
                Intent identifyIntent = new Intent(activity, ZniIdentifyActivity.class);
                identifyIntent.putExtra("timeout", Timeout);
                identifyIntent.putExtra("securityLevel", AccuracyLevel);
                if (requestCode != null && requestCode.length > 0) {
                    activity.startActivityForResult(identifyIntent, requestCode[0]);
                } else {
                    activity.startActivityForResult(identifyIntent, CommonUtils.REQUESTCODE_IDENTIFY);
                }
            } else {
                Util.toast(activity, "指静脉数据不存在");
            }
        } else {
            if (templateList != null && templateList.size() > 0) {
                List<ZniBioEnrollTemplateBean> templateArray = new ArrayList<>();
                for (int i = 0; i < templateList.size(); i++) {
                    String base64 = templateList.get(i);
                    if (base64.length() == Vein_Template_Length_H1) {
                        templateArray.add(new ZniBioEnrollTemplateBean(base64));
                    }
                }
                if (templateArray.size() == 0) {
                    // The H1 branch reports "no H1 templates" as message 3.
                    shandler.sendEmptyMessage(3);
                    return;
                }
                ToSetTemplateArrayUtil attestationFinger = ToSetTemplateArrayUtil.getUtil();
                attestationFinger.setTemplateArray(templateArray);
                Intent identifyIntent = new Intent(activity, ZniIdentifyActivity.class);
                identifyIntent.putExtra("timeout", Timeout);
                identifyIntent.putExtra("securityLevel", AccuracyLevel);
                if (requestCode != null && requestCode.length > 0) {
                    activity.startActivityForResult(identifyIntent, requestCode[0]);
                } else {
                    activity.startActivityForResult(identifyIntent, CommonUtils.REQUESTCODE_IDENTIFY);
                }
            } else {
                Util.toast(activity, "指静脉数据不存在");
            }
        }
    }

    /**
     * 调用H1C网络最终认证，（即将采集的数据请求服务器）并返回结果到 OnGetReferenceResult 接口中
     *
     * @param context                  调用的Activity
     * @param data                     拍照界面返回的数据
     * @param onGetReferenceResultCode 认证结果回调
     */
    public static void getReferenceResult(final Activity context, Intent data, final OnGetReferenceResult onGetReferenceResultCode) {
        // Disarms the watchdog before any check, so every delivered capture result cancels it,
        // whatever the outcome.
        killHandler.removeMessages(1000);
        isIdentifying = true;
        // The caller must be a BaseActivity; the cast fails for any other Activity.
        BaseActivity activity = (BaseActivity) context;
        activity.startLoading("正在认证指静脉...\n请拿出手指");
        // The loading state was already started, so this exit must undo it and clear the flag.
        if (onGetReferenceResultCode == null) {
            Util.playSoundFail(context);
            Util.toast(context, "参数 onGetReferenceResult 不能为空");
            isIdentifying = false;
            activity.stopLoading();
            return;
        }
        // A missing intent also re-initializes the device, and the callback receives onException.
        if (data == null) {
            //没有认证结果
            Util.playSoundFailReference(context);
            Util.toast(context, "指静脉返回值异常：返回值为空，请重试");
            onGetReferenceResultCode.onException("指静脉返回值异常：返回值为空");
            isIdentifying = false;
            activity.stopLoading();
            init();
            return;
        }
        // The sequenceId is read back from the result intent and captured for the background task
        // and the duplicate-finger retry.
        final String sequenceId = data.getStringExtra("sequenceId");
        ZniBioVerifyTemplateBean zniBioVerifyTemplateBean = (ZniBioVerifyTemplateBean) data.getSerializableExtra("resultReference");

        Log.i("======", " VeinDriver 接到的 zniBioVerifyTemplateBean 返回码是：" + zniBioVerifyTemplateBean.getResultCode());
        int exitCode = zniBioVerifyTemplateBean.getResultCode();
        Log.i("======", " exitCode 是：" + exitCode);
        // Non-zero codes split four ways: cancel and timeout use the message sound, device-missing
        // re-initializes, and the rest toast the mapped message. Each one ends the run through
        // onException.
        if (exitCode != 0) {
            if (exitCode == ParamterUtil.ERROR_Cancel) {
                Util.playSoundMessage(context);
                Util.toast(context, "已取消");
                isIdentifying = false;
                activity.stopLoading();
                onGetReferenceResultCode.onException("已取消");
                return;
            } else if (exitCode == ParamterUtil.ERROR_TimeOut) {
                Util.playSoundMessage(context);
                Util.toast(context, "超时");
                isIdentifying = false;
                activity.stopLoading();
                onGetReferenceResultCode.onException("超时");
                return;
            } else if (exitCode == ParamterUtil.ERROR_DEVICE_NULL) {
                Util.playSoundFail(context);
                isIdentifying = false;
                activity.stopLoading();
                Log.e("======", "getReferenceResult:返回结果异常,返回码为" + exitCode + ",正在重新初始化");
                // The ResultMessage from init() is not checked; the callback gets the mapped
                // message either way.
                init();
                Log.e("======", "getReferenceResult:重新初始化失败,正在重启usb");
                onGetReferenceResultCode.onException(VeinDriver.getMessageByCode(exitCode));
                return;
            } else {
                String message = VeinDriver.getMessageByCode(exitCode);
                Util.playSoundMessage(context);
                Util.toast(context, message);
                isIdentifying = false;
                activity.stopLoading();
                onGetReferenceResultCode.onException(message);
            }
        } else {
            // When offline, loading and the flag are cleared, and no callback method is invoked.
            if (!Util.isNetworkAvailable(context)) {
                isIdentifying = false;
                activity.stopLoading();
                Util.toast(context, "网络断开，请检查网络！");
                return;
            }
            // Wraps before incrementing, so the serial goes from MAX_VALUE to 1 and never
            // overflows.
            if (count == Integer.MAX_VALUE) {
                count = 0;
            }

            count++;

            final int finalFlag = count;
            // Replaces any pending timeout with one for this serial. If the server has not
            // answered within 20000 ms, mHandler stops loading and clears the flag.
            mHandler.removeMessages(100);
            // Message.obtain(handler, what, arg1, arg2, obj): arg2 carries the serial that
            // mHandler compares with count.
            Message msg = Message.obtain(mHandler, 100, 0, finalFlag, context);
            mHandler.sendMessageDelayed(msg, 20000);

            new AsyncTask<ZniBioVerifyTemplateBean, Void, WebServiceResult>() {
                // Field of the anonymous task, so doInBackground can pass the exception text to
                // onPostExecute.
                private String errorMessage = "服务器返回为空";

                @Override
                protected WebServiceResult doInBackground(ZniBioVerifyTemplateBean... params) {
                    ZniBioVerifyTemplateBean verifyTemplateBean = params[0];
                    try {
                        String base64;
                        boolean isSimple = SPUtils.getSharedBooleanData(BaseApplication.getAppContext(), "isSimple");
                        if (isSimple) {
                            // In simple mode the captured bytes are already text and are decoded
                            // as UTF-8. Otherwise the raw bytes are Base64-encoded without line
                            // breaks.
                            base64 = new String(verifyTemplateBean.getData(), "utf-8");
                        } else {
                            base64 = Base64.encodeToString(verifyTemplateBean.getData(), Base64.NO_WRAP);
                        }
                        // Builds a datas/data XML body with appId, groupType, groupName,
                        // sequenceId, veinTemplate and algId elements.
                        Document document = DocumentHelper.createDocument();
                        Element datas = DocumentHelper.createElement("datas");
                        document.setRootElement(datas);
                        Element data = datas.addElement("data");
                        Element appIdE = data.addElement("appId");
                        appIdE.setText(Util.getAppId());
                        Element groupType = data.addElement("groupType");
                        groupType.setText("7");
                        String task_id1;
                        // With the IdentifyAll preference set, groupName comes from
                        // grandfather_task_id; otherwise it comes from task_id.
                        boolean identifyAll = SPUtils.getSharedBooleanData(BaseApplication.getAppContext(), "IdentifyAll");
                        if (identifyAll) {
                            String task_id = SPUtils.getSharedStringData(BaseApplication.getAppContext(), "grandfather_task_id");
                            Log.e("veinDriver", "all");
                            Element groupName1 = data.addElement("groupName");
                            groupName1.setText(task_id);
                        } else {
                            task_id1 = SPUtils.getSharedStringData(BaseApplication.getAppContext(), "task_id");
                            Log.e("veinDriver", "task id: " + task_id1);
                            Element groupName = data.addElement("groupName");
                            groupName.setText(task_id1);
                        }
                        Element sequenceIdE = data.addElement("sequenceId");
                        sequenceIdE.setText(sequenceId);
                        Element veinTemplate = data.addElement("veinTemplate");
                        veinTemplate.setText(base64);
                        Element algId = data.addElement("algId");
                        algId.setText("B-Welrevel-050-S1C");
                        String xml = document.asXML();

                        xml = xml.replace(xmlHeader, "").trim();
                        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
                        map.put("dealingId", DealingId);
                        // The server receives the dealingId and the XML body without its
                        // declaration.
                        map.put("xmlBody", xml);
                        return new WebServiceManagerRef().call("verify", map);
                    } catch (Exception e) {
                        Log.e("veinDriver", "verify request failed", e);
                        errorMessage = String.valueOf(e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(WebServiceResult result) {
                    super.onPostExecute(result);
                    // Runs on the main thread. The flag is cleared before any branch, so every
                    // outcome below ends the run.
                    isIdentifying = false;
                    if (result == null) {
                        Util.playSoundFail(context);
                        Util.toast(context, "请求认证服务器时发生错误：\n" + errorMessage);
                        onGetReferenceResultCode.onException("请求认证服务器时发生错误：\n" + errorMessage);
                        isIdentifying = false;
                        ((BaseActivity) context).stopLoading();
                        return;
                    } else {
                        if (result.isError()) {
                            Util.playSoundFail(context);
                            String resultMessage = result.getResultMessage();
                            // Any server error text that contains "192.168" is replaced with a
                            // generic network-error message before it is shown.
                            if (resultMessage.contains("192.168")) {
                                resultMessage = "网络异常";
                            }
                            Util.toast(context, "请求认证服务器时发生错误：\n" + resultMessage);
                            onGetReferenceResultCode.onException("请求认证服务器时发生错误：\n" + resultMessage);
                            isIdentifying = false;
                            ((BaseActivity) context).stopLoading();
                        } else if (result.isReferenceFail()) {
                            Util.playSoundFailReference(context);
                            Util.toast(context, "认证失败");
                            onGetReferenceResultCode.onIdentifyFail();
                            isIdentifying = false;
                            ((BaseActivity) context).stopLoading();
                        } else {
                            Element elementContent = result.getResultContent();
                            String challengeId = elementContent.elementTextTrim("challengeId");
                            final String serverSequenceId = elementContent.elementTextTrim("sequenceId");
                            elementContent.elementTextTrim("num");
                            String actorId = elementContent.elementTextTrim("identifyId");
                            String actorName = elementContent.elementTextTrim("name");
                            // fingerNo and WiegandNo are read with elementText, so unlike the
                            // other fields their surrounding whitespace is kept.
                            String fingerNo = elementContent.elementText("fingerNo");
                            String wiegandNo = elementContent.elementText("WiegandNo");
                            // An identifyId that is non-blank and not the text "null" means
                            // success. The callback gets its arguments in the order identifyId,
                            // WiegandNo, name, fingerNo.
                            if (StringUtils.isNotBlank(actorId) && !"null".equals(actorId)) {
                                onGetReferenceResultCode.onIdentifySuccess(actorId, wiegandNo, actorName, fingerNo);
                                isIdentifying = false;
                                ((BaseActivity) context).stopLoading();
                            } else if (StringUtils.isNotBlank(challengeId) && !"null".equals(challengeId)) {
                                // A challengeId together with this request's own sequenceId "0" is
                                // treated as a duplicate finger; any other sequenceId is a plain
                                // failure. If neither identifyId nor challengeId is present, the
                                // reply is also reported as a failure.
                                if ("0".equals(sequenceId)) {
                                    // No callback is invoked here. Confirming the dialog restarts
                                    // capture with the server's sequenceId and an empty
                                    // challengeId (simple mode, default request code), and that
                                    // result comes back through this method.
                                    Util.playSoundMessage(context);
                                    confirmDialog = new ConfirmDialog(context, "存在重复手指，请更换手指再次认证");
                                    confirmDialog.setOkNoCancelModel();
                                    confirmDialog.setOnConfirmClick(new ConfirmDialog.OnConfirmClick() {
                                        @Override
                                        public void onConfirmClick() {
                                            Util.toastShort(context, "逐次认证中");
                                            isShowingDialog = false;
                                            referenceTakePhoto(context, serverSequenceId, "");
                                        }
                                    });
                                    // Posted on the main thread. After 30 seconds the dialog is
                                    // dismissed without running the confirm action, and the flag
                                    // is cleared.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (confirmDialog.isShowing()) {
                                                confirmDialog.dismiss();
                                            }
                                            isShowingDialog = false;
                                        }
                                    }, 30 * 1000);
                                    // Shown only after the listener and the auto-dismiss are set
                                    // up, so both apply from the moment the dialog appears.
                                    confirmDialog.show();
                                    isShowingDialog = true;
                                    ((BaseActivity) context).stopLoading();
                                } else {
                                    Util.toast(context, "认证失败");
                                    Util.playSoundFailReference(context);
                                    onGetReferenceResultCode.onIdentifyFail();
                                    isIdentifying = false;
                                    ((BaseActivity) context).stopLoading();
                                }
                            } else {
                                Util.toast(context, "认证失败");
                                Util.playSoundFailReference(context);
                                onGetReferenceResultCode.onIdentifyFail();
                                ((BaseActivity) context).stopLoading();
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zniBioVerifyTemplateBean);
        }
    }

    /**
     * 关闭指静脉SDK
     */
    public static ResultMessage close() {
        ResultMessage resultMessage = new ResultMessage();
        int code = ZniBio.toClose();
        // Zero from toClose means success. Any other code is mapped through ParamterUtil, with a
        // fixed fallback text when the lookup is blank.
        if (code == 0) {
            resultMessage.setSuccess(true);
            resultMessage.setMessage("关闭成功");
        } else {
            resultMessage.setSuccess(false);
            String message = ParamterUtil.toGetErrorMsg(code);
            resultMessage.setMessage(StringUtils.isBlank(message) ? "关闭失败" : message);
        }
        resultMessage.setContent(code);
        return resultMessage;
    }

    /**
     * 根据返回码获取返回值详细信息
     */
    public static String getMessageByCode(int code) {
        // Callers treat a blank lookup as an unknown code and show the raw code or a generic text
        // instead.
        return ParamterUtil.toGetErrorMsg(code);
    }


    /**
     * onFail receives the same text that referenceGetChallengeId has already toasted; onSuccess
     * receives the trimmed challengeId.
     */
    public interface OnGetChallengeId {
        void onFail(String errorMessage);

        void onSuccess(String challengeId);
    }

    /**
     * Called from the SDK's ReadDeviceInfoCallBack: onSuccess with the device serial number,
     * onError with the SDK's return code.
     */
    public interface OnSerialReaded {
        void onSuccess(String serial);

        void onError(int retCode);
    }
}
