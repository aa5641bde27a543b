/*
 * Holds the constants shared by the utilities in this package: string keys, capture status values,
 * request codes, numeric error codes and the vendor and product ids for each device kind. It also
 * maps an error code to its Chinese message through toGetErrorMsg.
 */
package com.talretra.androidc100.p;

public class ParamterUtil {
    public static final String KEY_IS_REFERENCE_SIMPLE = "KEY_IS_REFERENCE_SIMPLE";
    public static final String KEY_AESKEY_Image = "IMAGE_AES_KEY_PLACEHOLDER";  //AES key  for image
    public static final String KEY_VALLUE_ENROLLTEMPLATE = "enrollTemplate";
    public static final String KEY_AESKEY = "AES_KEY_PLACEHOLDER";  //AES key
    /**
     * INIT_SUCCESS and INIT_FAIL are a separate pair from SUCCESS and FAIL below, and their
     * numbers differ (0/1 versus 0/-1).
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL = 1;
    /**
     * The capture status values 0 to 4 overlap numerically with the request codes below, so a bare
     * int does not show which set it belongs to.
     */
    public static final int STATUS_CAPTURING = 0;
    public static final int STATUS_CANCELED = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_READY = 4;
    /**
     * MultiMatachUtil and ProviderInitUtil return FAIL and SUCCESS. toGetErrorMsg also has
     * messages for these two values.
     */
    public static final int FAIL=-1;
    public static final int SUCCESS =0;
    /**
     * The request codes are distinct values from 0 to 4 within their own set.
     */
    public static final int REQUESTCODE_ENROLL = 0;
    public static final int REQUESTCODE_REFERENCE = 1;
    public static final int REQUESTCODE_VERIFY = 2;
    public static final int REQUESTCODE_IDENTIFY = 3;
    public static final int REQUESTCODE_IOMETRIC = 4;
    public static final int LENGTH_FVCBIR_HEADER = 52;
    //错误码
    public static final int ERROR_SecretKey_Null=-31001;
    public static final int ERROR_SecretKey_Illegal=-31002;
    public static final int ERROR_DEVICE_NULL =-31003;
    public static final int ERROR_timeout_illegal=-31004;
    public static final int ERROR_TimeOut = -31005;
    public static final int ERROR_SecurityLevel_illegal=-31006;
    public static final int ERROR_Template_Null=-31007;
    public static final int  ERROR_Template_Length_illegal=-31008;
    public static final int ERROR_INIT=-31009;
    public static final int  ERROR_OpenDevice_Api=-31010;
    public static final int ERROR_OpenDevice=-31012;
    public static final int ERROR_Cancel =-31013;
    public static final int ERROR_Device_No_Open =-31014;
    /**
     * ERROR_CloseDevice_Ndk (-15) and ERROR_Set_Led_Status (-17) fall outside the -310xx range.
     * toGetErrorMsg handles -15 but has no case for -17.
     */
    public static final int ERROR_CloseDevice_Ndk=-15;
    public static final int ERROR_No_Has_Permission=-31015;
    public static final int ERROR_ReadDeiviceInfoException=-31016;
    public static final int ERROR_Capture_Null=-31017;
    public static final int ERROR_Extract_Feature_Fail=-31018;
    public static final int ERROR_Set_Led_Status=-17;
    public static final String KEY_RESULT_ENROLL="resultEnroll";
    public static final String KEY_RESULT_REFERENCE="resultReference";
    public static final String KEY_RESULT_VERIFY="resultVerify";
    public static final  String KEY_RESULT_IDENTIFY="resultIdentify";
    public static final String KEY_TIMEOUT ="timeout";
    public static final String KEY_CHALLENGEID ="challengeId";
    public static final String KEY_SEQUENCEID ="sequenceId";
    public static final String KEY_SECURITYLEVEL ="securityLevel";
    public static final String KEY_EXITCODE ="exitCode";
    public static final String KEY_SHOOT_TIMES ="shoot_times";
    public static final String KEY_BIOMETIRC_BITMAP="resultBitmap";
    public static final String KEY_BIOMETIRC_QUALITY="resultBitmapQuality";
    /**
     * Only DEVICE_H1 (1) is tested explicitly elsewhere, through ZniBio.mType == 1. Every other
     * value, including DEVICE_H1C (2), takes the H1C branch.
     */
    public static final int DEVICE_H1 = 1;
    public static final int DEVICE_H1C = 2;
    /**
     * The vendor id and product id constants form two pairs, one for each device kind named in
     * their suffix.
     */
    public static final int VENDOR_ID_SUGON_H1 = 1188;
    public static final int PRODUCT_ID_S100C_H1 = 91;
    public static final int VENDOR_ID_SUGON_H1C = 11756;
    public static final int PRODUCT_ID_S100C_H1C = 1;

    /**
     * 根据原生层返回的错误码，获取错误信息
     */
    public static String toGetErrorMsg(int errorCode) {

        // The empty string is returned for any code without a case. For example, -17 or -31011
        // produces "".
        String errorMsg = "";
        switch (errorCode) {
            // The cases use literal numbers that mirror the constants above, except the last case,
            // which uses the constant itself.
            case -31018:
                errorMsg="提取认证模板特征值时发生异常";
                break;
            case -31017:
                errorMsg="红外相机拍照失败，无法获得照片";
                break;
            case -31016:
                errorMsg="获取不到设备序列号";
                break;
            case -31015:
                errorMsg="没有系统 USB 权限，无法打开设备";
                break;
            case -31014:
                errorMsg="设备没有打开，无法关闭";
                break;
            case -31013:
                errorMsg="已取消";
                break;
            case -31012:
                errorMsg="打开设备失败";
                break;
            case -31010:
                errorMsg="打开设备失败或无系统 USB 权限打开设备";
                break;
            case -31009:
                errorMsg="初始化失败";
                break;
            case -31008:
                errorMsg="指静脉长度非法";
                break;
            case -31007:
                errorMsg="enrolltemplate参数为空或者不规范";
                break;
            case -31006:
                errorMsg="securitylevel非法";
                break;
            case -31005:
                errorMsg="超时";
                break;
            case -31004:
                errorMsg="timeout参数非法";
                break;
            case -31003:
                errorMsg="未检测到指静脉设备";
                break;
            case -31002:
                errorMsg="cmnkey参数格式不正确";
                break;
            case -31001:
                errorMsg="cmnkey参数为空";
                break;
            case 0:
                errorMsg="正常结束";
                break;
            case -1:
                errorMsg="处理中发生错误";
                break;
            case ERROR_CloseDevice_Ndk:
                errorMsg = "关闭设备失败";
                break;
        }
        return errorMsg;
    }
}
