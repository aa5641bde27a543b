/*
 * Holds the logged-in session in static fields that any class reads and writes through static
 * getters and setters, and sets up process-wide services when the application starts. onCreate
 * initializes the DBFlow and LitePal databases, passes the stored server address to WebService,
 * registers crash reporting and starts automatic upload. It then installs a default handler for
 * uncaught exceptions. That handler logs the error and calls restartApp, which launches
 * LoginActivity in a new task and kills the current process, so every static field starts again
 * from its initial value.
 */
package com.welrevel.znitproject;

import android.content.Intent;
import android.util.Log;

import com.jaydenxiao.common.baseapp.BaseApplication;
import com.pgyersdk.crash.PgyCrashManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.welrevel.znitproject.login.LoginActivity;
import com.welrevel.znitproject.main.UtilKt;
import com.welrevel.znitproject.main.bean.UserOptionBean;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.webservice.WebService;

import java.util.List;

import org.litepal.LitePal;

public class App extends BaseApplication {

    /**
     * After a restart isH1C is false and the next five fields are the empty string. The other
     * session fields, here and further down, are null until a setter runs.
     */
    private static boolean isH1C;
    private static String idCard = "";
    private static String userID = "";
    private static String name = "";
    private static String deviceS100ID = "";
    private static String appID = "";
    private static String parentId;
    private static String roles;
    private static String subUserId;
    private static String officeId;

    public static String getHospitalName() {
        return hospitalName;
    }

    public static void setHospitalName(String hospitalName) {
        App.hospitalName = hospitalName;
    }

    private static String hospitalName;

    private static String loginName;

    public static String getParentName() {
        return parentName;
    }

    public static void setParentName(String parentName) {
        App.parentName = parentName;
    }

    private static String parentName;

    public static String getOfficeName() {
        return officeName;
    }

    public static void setOfficeName(String officeName) {
        App.officeName = officeName;
    }

    private static String officeName;

    public static String getSubUserId() {
        return subUserId;
    }

    public static void setSubUserId(String subUserId) {
        App.subUserId = subUserId;
    }

    public static String getRoles() {
        return roles;
    }

    public static void setRoles(String roles) {
        App.roles = roles;
    }

    public static String getLoginName() {
        return loginName;
    }

    public static void setLoginName(String loginName) {
        App.loginName = loginName;
    }

    public static String getHospitalId() {
        return hospitalId;
    }

    public static void setHospitalId(String hospitalId) {
        App.hospitalId = hospitalId;
    }

    public static String getOfficeId() {
        return officeId;
    }

    public static void setOfficeId(String offcId) {
        officeId = offcId;
    }

    private static String hospitalId;

    public static List<UserOptionBean> getmUserOptions() {
        return mUserOptions;
    }

    public static void setmUserOptions(List<UserOptionBean> mUserOptions) {
        App.mUserOptions = mUserOptions;
    }

    /**
     * The setter stores the caller's list reference, so later changes the caller makes to that
     * list show up through getmUserOptions.
     */
    private static List<UserOptionBean> mUserOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both database libraries are initialized before autoUploadData runs below.
        FlowManager.init(this);
        LitePal.initialize(this);
        // The server address is read once here at process start and handed to WebService.
        WebService.setServerIP(Util.getServerIp());
        PgyCrashManager.register(this);
        UtilKt.autoUploadData(this);
        // The handler is installed last, so an exception thrown by the setup calls above is not
        // yet caught by restartHandler.
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);// 程序崩溃时触发线程
    }

    /**
     * This replaces the default handler for every thread in the process and does not pass the
     * exception on to the handler it replaced.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            Log.e("======", "被捕捉的异常" + ex.getMessage());
            ex.printStackTrace();
            restartApp();
        }
    };

    public static void restartApp()
    {
        Intent intent =new Intent(getAppContext(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
        // The launch is requested first; killing the process then stops this run, and
        // LoginActivity comes up with all static session fields reset.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isH1C() {
        return isH1C;
    }

    public static void setH1C(boolean h1c) {
        isH1C = h1c;
    }

    public static String getIdCard() {
        return idCard;
    }

    public static void setIdCard(String idCard) {
        App.idCard = idCard;
    }

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        App.name = name;
    }


    public static String getAppID() {
        return appID;
    }

    public static void setAppID(String appID) {
        App.appID = appID;
    }

    public static String getParentId() {
        return parentId;
    }

    public static void setParentId(String parentId) {
        App.parentId = parentId;
    }

    public static String getUserID() {
        return userID;
    }

    public static void setUserID(String userID) {
        App.userID = userID;
    }

    public static String getDeviceS100ID() {
        return deviceS100ID;
    }

    public static void setDeviceS100ID(String deviceS100ID) {
        App.deviceS100ID = deviceS100ID;
    }
}
