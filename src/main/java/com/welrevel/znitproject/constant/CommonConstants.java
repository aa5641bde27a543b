/*
 * Holds shared int result codes and String key names used across the app.
 */
package com.welrevel.znitproject.constant;

/**
 * 公共常量参数
 *
 */
public class CommonConstants {
    /**
     * 请求错误码
     **/
    public static final int EMPTYINIT = 0x40;    // 系统未被初始化
    /**
     * In decimal, these three codes are 271, 272 and 270, and EMPTYINIT is 64.
     */
    public static final int ZIN_OK = 0x10F;    // 操作成功
    public static final int FACE_OK = 0x110;    // 人脸操作成功
    public static final int ZIN_FACE_OK = 0x10E;// 人脸初始化成功
    /**
     * 静态常量
     **/
    public static final String APPID = "appid";
    public static final String ADMINID = "adminid";
    public static final String ADMINNAME = "adminname";
    public static final String DEVICENUMBER = "devicenumber";
    public static final String ISIMPORTVEINSERVER = "IsImportVeinServer";
    public static final String LOGUSERNAME = "logusername";
    public static final String SERVERIP = "serverip";
    public static final String ISVEINIMAGE = "IsVeinImage";
    public static final String FROM_LEAVE_HOSPITL = "from_leave_hospitl";
    public static final String HEADIMAGEFROMADMISS = "headimagefromadmiss";
    public static final String IDCARDFROMADMISS = "idcardfromadmiss";
    public static final String NAMEFROMADMISS = "namefromadmiss";
    public static final String GROUP_ID_BACKUP = "group_id_backup";

    /**
     * Not final, unlike the keys above, so any code can reassign these at runtime and change the
     * key every later reader uses.
     */
    public static String ISUSERETIRETYPE = "isUseRetireType";

    public static String ignoreVersion = "ignoreVersion";
    public static String startmode = "startmode";
    /**
     * Same value as Commons.ShareKeys.IdentifyAll, so either constant names the same entry
     * wherever both are used with the same store.
     */
    public static final String IdentifyAll = "IdentifyAll";
}
