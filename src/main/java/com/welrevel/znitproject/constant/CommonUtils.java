/*
 * Constants for exchanging data with the vein device. They cover request codes, key names for
 * values passed back and forth, the security-level values, and a table that maps each exit code to
 * a description.
 */
package com.welrevel.znitproject.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:  与静脉仪交互通用字段说明
 */
public class CommonUtils {

    /**
     * All four request codes are distinct, so a result handler can tell which request returned.
     */
    public static final int EnrollRequestCode =5;
    public static final int Verify_Request_Code = 3;
    public static final int Identify_Request_Code = 7;
    public static final int Identify_11_Request_Code = 8;

    public static final String KEY_TEMPLATE = "template";

    public static final String KEY_SERIAL = "serial";

    public static final String KEY_CMNKEY = "cmnKey";

    public static final String KEY_TIMEOUT = "timeout";

    public static final String KEY_SENROLLTEMPLATES = "enrolltemplates";

    public static final String KEY_SENROLLTEMPLATE = "enrolltemplate";

    public static final String KEY_EXITCODE = "exitcode";

    public static final String KEY_READSERIAL = "readserial";

    public static final String KEY_VERIFY = "verify";

    public static final String KEY_ENROLL = "enroll";

    public static final String KEY_IDENTIFY = "identify";

    public static final String KEY_VERIFYRESULT = "verifyResult";

    public static final String KEY_IDENTIFYRESULT = "identifyResult";

    public static final String KEY_SECURITYLEVEL = "securitylevel";


    /**
     * Possible values for the KEY_SECURITYLEVEL entry, ordered from low to high.
     */
    public static final String Security_Level_Low = "low";

    public static final String Security_Level_Middle_Low = "middlelow";

    public static final String Security_Level_Middle = "middle";

    public static final String Security_Level_Middle_High = "middlehigh";

    public static final String Security_Level_High = "high";

    /**
     * Double-brace initialization creates an anonymous HashMap subclass. The map itself stays
     * mutable, even though the reference is final. get returns null for any code not listed: for
     * example, exitCodeMap.get(-2) is null, while get(-21) returns the timeout text.
     */
    public static final Map<Integer, String> exitCodeMap = new HashMap<Integer, String>() {
        {
            put(0, "正常结束");
            put(-1, "处理中发生错误");
            put(-6, "用户取消授权读取 usb权限或者手机未成功连接指静脉 ");
            put(-8, "readSerial 报错");
            put(-14, "cmnkey 参数为空 ");
            put(-15, "timeout 参数为空");
            put(-17, "cmnkey 参数无效或者格式不正确");
            put(-18, "取消采集");
            put(-19, "enrolltemplate 参数为空或者不规范，enrolltemplates为空 ");
            put(-20, "securitylevel 参数为空或者不规范");
            put(-21, "请求超时");
        }
    };

    //推送相关
    public static final String pushName = "push_name";
    public static final String pushCompany = "push_company";
    public static final String pushIP = "push_ip";

}
