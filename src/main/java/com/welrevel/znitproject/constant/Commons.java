/*
 * Holds the log tag helper, fixed URLs, and nested holders of intent extra keys, request codes and
 * stored setting keys.
 */
package com.welrevel.znitproject.constant;

import com.welrevel.znitproject.utils.Util;

public class Commons {
    public static final String Tag = "======";

    /**
     * Prefixes the class name with Tag; for example, getTag("Main") returns "======Main".
     */
    public static String getTag(String className) {
        return Tag + className;
    }

    public static final int DoorOpenTime = 3;

    //超级密码
    public static final String SuperPsw = "menjin_master_psw";

    /**
     * The base that UrlAddSubsidy is built on.
     */
    public static final String NewCapIpServer = "http://203.0.113.1:12011";

    /**
     * Both URLs are computed once, when Urls is first used. UrlGetTime calls Util.getServerIp() at
     * that point, so a server IP set later in the same process is not reflected.
     */
    public static class Urls {
        public static final String UrlGetTime = "http://" + Util.getServerIp() + "/znitPlatform/getTime/current";
        /**
         * Built only from compile-time constants, so the compiler inlines it into callers, and a
         * change here needs callers recompiled.
         */
        public static final String UrlAddSubsidy = NewCapIpServer + "/WebService-5009/AddSubsidy.ashx";
    }

    /**
     * Key names for values passed to and from an input screen. Note that UseFor's value is "from".
     */
    public static class InputActitivyParams {
        public final static String Title = "title";
        public final static String Hint = "hint";
        public final static String UseFor = "from";
        public final static String Value = "Value";
        public final static String Result = "result";
    }

    /**
     * Two distinct request codes, kept apart from the CommonUtils request codes 3, 5, 7 and 8.
     */
    public static class RequestCode {
        public final static int RequestSocketIp = 2120;
        public final static int RequestPushSettings = 2121;

    }

    /**
     * Key names for stored settings. Each constant is the key string itself, so renaming a value
     * makes earlier saved entries unreachable under the new key.
     */
    public static class ShareKeys {
        public final static String Last_Selected_Task = "last_selected_task";
        public final static String RemoteServiceState = "RemoteServiceState";
        public final static String LastSysInitUser = "last_sys_init_person";
        public final static String HasSysInit = "has_sys_init";
        public final static String DeviceCode = "device_code";
        public final static String GrandfatherTaskId = "grandfather_task_id";//最上级任务id
        public final static String AppId = "app_id";
        public final static String UserId = "user_id";
        public final static String TaskId = "task_id";
        public final static String UserIdCard = "user_idcard";
        public final static String TaskType = "task_type";
        public final static String ServerIp = "server_ip";
        public final static String S100Id = "s100_id";
        public final static String AppName = "app_name";
        public final static String IsT100 = "IsT100";
        public final static String Data_Update_Interval = "Data_Update_Interval";
        public final static String TimeRange = "time_range";
        public final static String DateRange = "date_range";
        public final static String Is_Continue_Identify_Checked = "Is_Continue_Identify_Checked";
        public final static String isSimple = "isSimple";//是否迁移简单模式的android服务器
        public final static String OPEN_RUN_UPDATE = "OPEN_RUN_UPDATE";
        public final static String OPEN_ESC100 = "OPEN_ESC100";//是否迁移优化的云和S100通讯模式
        public final static String IsEnableCard = "IsEnableCard";//是否开启ic卡的查验和开门
        public final static String Auto_Connect_Wifi = "Auto_Connect_Wifi";
        public final static String App_Auto_Update_Time = "App_Auto_Update";
        public final static String IsEnableGuard = "IsEnableGuard";//是否开启反复刷身份证进行禁止开门
        public final static String inOut = "inOut";//是进还是出
        public final static String isDoubleManOn = "isDoubleManOn";//是否是双门禁机
        public final static String WeiGenJINzhi = "weigenjinzhi";
        public final static String WeiGen = "weigen";//是否是1:1微根
        public final static String WeiGenBeiZhuNum = "WeiGenBeiZhuNum";//几个微根开启微根报警和禁止功能
        public final static String isRefOn = "isRefOn";
        public final static String RefIp = "RefIp";
        public final static String LIGHTSETTING = "lightsetting";//每个mac的灯光设置
        public final static String MenCiShiChang = "MenCiShiChang";
        public final static String MenCiSheZhi = "MenCiSheZhi";
        public final static String IdentifyAll = "IdentifyAll";
        public final static String IDENTIFY_IMAGE = "IDENTIFY_IMAGE";//设置识别时是否回传照片
        public final static String IDENTIFY_TYPE = "IDENTIFY_TYPE";//设置识别类型 0：双静脉 1：单静脉
        public final static String DISTINGUISH_IMAGE = "DISTINGUISH_IMAGE";//设置脸库照片来源 0：采集照片 1：证件照片
        public final static String ISRUNONSTART = "ISRUNONSTART";//开机启动
    }

}
