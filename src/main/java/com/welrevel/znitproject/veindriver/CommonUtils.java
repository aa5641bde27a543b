/*
 * Shared constants: five security levels from Low (0) to High (4), result and error codes, request
 * codes and the string keys under which values are stored. The error codes have the same values as
 * the codes in ParamterUtil, so ParamterUtil.toGetErrorMsg turns any of them into a message.
 */
package com.welrevel.znitproject.veindriver;

public class CommonUtils {
    /**
     * Security levels form a scale from 0 to 4, one step apart.
     */
    public static final int High = 4;

    public static final int MiddleHigh = 3;

    public static final int Middle = 2;

    public static final int MiddleLow = 1;

    public static final int Low = 0;

    /**
     * SUCCESS and FAIL have the same values as in ParamterUtil, and toGetErrorMsg maps 0 and -1 to
     * its first two messages.
     */
    public final static int SUCCESS = 0;// 正常结束

    public final static int FAIL = -1; // 处理中发生异常

    public final static int ERROR_Template_Null = -31007;// 指静脉模板为空

    public final static int ERROR_Template_Length_illegal = -31008;// 指静脉长度非法

    /**
     * Same value as ParamterUtil.ERROR_DEVICE_NULL, whose message reports that no vein device was
     * detected.
     */
    public final static int ERROR_Device_Null = -31003;

    public final static int ERROR_timeout_illegal = -31004;// timeout参数非法

    public final static int ERROR_INIT = -31009;// 初始化失败

    public final static int ERROR_SecretKey_Null = -31001;// SecretKey参数为空

    /**
     * toGetErrorMsg reports this code as the cmnkey parameter being in the wrong format.
     */
    public final static int ERROR_SecretKey_Illegal = -31002;

    public final static int ERROR_TimeOut = -31005;// 超时

    public final static int ERROR_SecurityLevel_illegal = -31006;// securitylevel非法

    public final static int ERROR_OpenDevice_Api = -31010;// 打开设备失败或无系统 USB 权限打开设备

    /**
     * A small negative code, outside the -310xx block used by the other errors.
     */
    public final static int ERROR_CloseDevice_Ndk = -15;// 关闭设备失败

    /**
     * These request codes are in the 10100 range, while the ParamterUtil constants with the same
     * names are 0 to 4, so the two sets can't be mixed.
     */
    public final static int REQUESTCODE_ENROLL = 10100;

    public final static int REQUESTCODE_IDENTIFY_TWICE = 10107;

    public final static int REQUESTCODE_REFERENCE = 10101;

    public final static int REQUESTCODE_VERIFY = 10102;

    public final static int REQUESTCODE_IDENTIFY = 10103;

    public final static int REQUESTCODE_BIOMETRIC = 10104;

    public final static int REQUESTCODE_JM_FACE = 11;

    public final static int REQUESTCODE_RZ_FACE = 12;

    public static final int HTTP_REFERENCE = 10105;

    /**
     * The key strings match the ParamterUtil keys of the same name, so a value written under one
     * class's key can be read under the other's.
     */
    public final static String KEY_EXITCODE = "exitCode";// 返回码

    public static final String KEY_CHALLENGEID = "challengeId";

    public static final String KEY_SEQUENCEID = "sequenceId";

    public static final String KEY_TIMEOUT = "timeout";

    public static final String KEY_SECURITYLEVEL = "securityLevel";// 识别时安全级别

    public static final String KEY_RESULT_ENROLL = "resultEnroll";

    public static final String KEY_RESULT_REFERENCE = "resultReference";

    public static final String KEY_RESULT_VERIFY = "resultVerify";

    public static final String KEY_RESULT_IDENTIFY = "resultIdentify";

    public static final String KEY_BIOMETIRC_BITMAP = "resultBitmap";

    public static final String KEY_BIOMETIRC_BITMAP_QUALITY = "resultBitmapQuality";

    public static final String KEY_VALLUE_ENROLLTEMPLATE = "enrollTemplate";// 返回值

    /**
     * Continues the error block from -31012 to -31016; no -31011 is defined here.
     */
    public final static int ERROR_OpenDevice = -31012;// 打开设备失败
    public final static int ERROR_Cancel = -31013;// 已取消
    public final static int ERROR_Device_No_Open = -31014;// 设备没有打开，无法关闭
    public final static int ERROR_No_Has_Permission = -31015;// 没有打开USB权限
    public final static int ERROR_ReadDeiviceInfoException = -31016;// 读取设备串号时异常

}
