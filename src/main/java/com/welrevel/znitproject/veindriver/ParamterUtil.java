/*
 * Holds ids for two device models, request codes, string keys, capture status values and negative
 * error codes, and maps error codes to Chinese messages through toGetErrorMsg. The error codes
 * have the same values as those in CommonUtils, so constants from either class give the same text.
 * A code that toGetErrorMsg doesn't list gives an empty string; this includes ERROR_Set_Led_Status
 * and the status and init values.
 */
package com.welrevel.znitproject.veindriver;

public class ParamterUtil {

    /**
     * The H1 and H1C models each have a product id here and a vendor id below; DEVICE_H1 and
     * DEVICE_H1C are separate tags, 1 and 2, not these ids.
     */
    public final static int PRODUCT_ID_S100C_H1 = 0x5B;

    public final static int PRODUCT_ID_S100C_H1C = 0x01;

    public final static int DEVICE_H1 = 1;

    public final static int DEVICE_H1C = 2;

    public final static int VENDOR_ID_SUGON_H1 = 0x4A4;

    public final static int VENDOR_ID_SUGON_H1C = 0x2DEC;

    /**
     * These request codes run from 0 to 4, unlike the 10100-range codes in CommonUtils with the
     * same names.
     */
    public final static int REQUESTCODE_ENROLL = 0;

    public final static int REQUESTCODE_REFERENCE = 1;

    public final static int REQUESTCODE_VERIFY = 2;

    public final static int REQUESTCODE_IDENTIFY = 3;

    public final static int REQUESTCODE_IOMETRIC = 4;

    public final static int SUCCESS = 0;// 正常结束

    public final static int FAIL = -1;

    public final static String KEY_TIMEOUT = "timeout";

    public final static String KEY_CHALLENGEID = "challengeId";

    public final static String KEY_SEQUENCEID = "sequenceId";

    public final static String KEY_AESKEY = "YOUR_AES_KEY";

    // 加密、解密图片的秘钥
    public final static String KEY_AESKEY_Image = "YOUR_IMAGE_AES_KEY";

    public final static String KEY_EXITCODE = "exitCode";// 返回码

    public final static String KEY_SECURITYLEVEL = "securityLevel";

    public final static String KEY_RESULT_ENROLL = "resultEnroll";

    public final static String KEY_RESULT_REFERENCE = "resultReference";

    public final static String KEY_RESULT_VERIFY = "resultVerify";

    public final static String KEY_RESULT_IDENTIFY = "resultIdentify";

    public final static String KEY_BIOMETIRC_BITMAP = "resultBitmap";

    public final static String KEY_BIOMETIRC_QUALITY = "resultBitmapQuality";

    public final static String KEY_VALLUE_ENROLLTEMPLATE = "enrollTemplate";// 返回值

    public final static String KEY_IS_REFERENCE_SIMPLE = "KEY_IS_REFERENCE_SIMPLE";// 静脉登记类型,普通和快速动态

    public final static String KEY_SHOOT_TIMES = "shoot_times";

    /**
     * Here failure is 1, while FAIL is -1, so an init result must be checked against INIT_SUCCESS
     * or INIT_FAIL and not against FAIL.
     */
    public final static int INIT_SUCCESS = 0;

    public final static int INIT_FAIL = 1;

    public static final int LENGTH_FVCBIR_HEADER = 52;

    /**
     * The five status values are distinct, but their numbers don't follow the order of a capture:
     * capturing 0, canceled 1, success 2, error 3, ready 4.
     */
    public final static int STATUS_CANCELED = 1;

    public final static int STATUS_CAPTURING = 0;

    public final static int STATUS_SUCCESS = 2;

    public final static int STATUS_ERROR = 3;

    public final static int STATUS_READY = 4;

    public final static int ERROR_Template_Null = -31007;// 指静脉模板为空

    public final static int ERROR_Template_Length_illegal = -31008;// 指静脉长度非法

    public final static int ERROR_DEVICE_NULL = -31003;// 未检测到指静脉设备

    /**
     * toGetErrorMsg has no case for this code, so it gives an empty message.
     */
    public final static int ERROR_Set_Led_Status = -17;// 设置Led亮灭失败

    public final static int ERROR_timeout_illegal = -31004;// timeout参数非法

    public final static int ERROR_INIT = -31009;// 初始化失败

    public final static int ERROR_SecretKey_Null = -31001;// SecretKey参数为空

    public final static int ERROR_SecretKey_Illegal = -31002;

    public final static int ERROR_TimeOut = -31005;// 超时

    public final static int ERROR_SecurityLevel_illegal = -31006;// securitylevel非法

    public final static int ERROR_OpenDevice_Api = -31010;// 打开设备失败或无系统 USB 权限打开设备

    public final static int ERROR_CloseDevice_Ndk = -15;// 关闭设备失败

    public final static int ERROR_Capture_Null = -31017;// 红外相机拍照失败，无法获得照片

    public final static int ERROR_Extract_Feature_Fail = -31018;//提取认证模板特征值时发生异常

    public final static int ERROR_OpenDevice = -31012;//打开设备失败

    public final static int ERROR_Cancel = -31013;//已取消

    public final static int ERROR_Device_No_Open = -31014;//设备没有打开，无法关闭

    public final static int ERROR_No_Has_Permission = -31015;//没有打开USB权限

    public final static int ERROR_ReadDeiviceInfoException = -31016;//读取设备串号时异常

    /**
     * Matches the code in a switch and returns its Chinese text. 0 and -1 are written as literals
     * equal to SUCCESS and FAIL. Case labels must be distinct constants, so adding a listed code
     * that shares a value with another will not compile. Any unmatched code returns "", never
     * null. For example, -31005 (ERROR_TimeOut) returns 超时, while -17 returns "".
     */
    public static String toGetErrorMsg(int code) {
        String msg = "";
        switch (code) {
            case 0:
                msg = "正常结束";
                break;
            case -1:
                msg = "处理中发生错误";
                break;
            case ERROR_Capture_Null:
                msg = "红外相机拍照失败，无法获得照片";
                break;
            case ERROR_SecretKey_Null:
                // The messages for both secret-key codes call the parameter cmnkey.
                msg = "cmnkey参数为空";
                break;
            case ERROR_SecretKey_Illegal:
                msg = "cmnkey参数格式不正确";
                break;
            case ERROR_DEVICE_NULL:
                msg = "未检测到指静脉设备";
                break;
            case ERROR_timeout_illegal:
                msg = "timeout参数非法";
                break;
            case ERROR_TimeOut:
                msg = "超时";
                break;
            case ERROR_SecurityLevel_illegal:
                msg = "securitylevel非法";
                break;
            case ERROR_Template_Null:
                // This message also covers a template that is malformed, not only empty.
                msg = "enrolltemplate参数为空或者不规范";
                break;
            case ERROR_Template_Length_illegal:
                msg = "指静脉长度非法";
                break;
            case ERROR_INIT:
                msg = "初始化失败";
                break;
            case ERROR_OpenDevice_Api:
                msg = "打开设备失败或无系统 USB 权限打开设备";
                break;

            case ERROR_CloseDevice_Ndk:
                msg = "关闭设备失败";
                break;

            case ERROR_Cancel:
                msg = "已取消";
                break;

            case ERROR_Device_No_Open:
                msg = "设备没有打开，无法关闭";
                break;
            case ERROR_No_Has_Permission:
                msg = "没有系统 USB 权限，无法打开设备";
                break;
            case ERROR_ReadDeiviceInfoException:
                // The message says the device serial number could not be obtained.
                msg = "获取不到设备序列号";
                break;
            case ERROR_OpenDevice:
                msg = "打开设备失败";
                break;

            case ERROR_Extract_Feature_Fail:
                msg = "提取认证模板特征值时发生异常";
                break;
            default:
                msg = "";
        }
        return msg;
    }

}
