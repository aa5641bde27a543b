/*
 * Static helpers shared across the app: reading values saved through SPUtils (server address, app
 * id, a retire-type flag), reading the vein device serial into App state, parsing and formatting
 * date and ID-card strings, toasts, dp-to-px conversion, network checks, bitmap encoding, version
 * lookup and short prompt sounds. Two sound styles coexist here. The Play*Suc/Fail family creates
 * a fresh MediaPlayer on each call and releases it when playback completes. PlaySound and its
 * play* wrappers reuse the single static mp01, so a new prompt cuts off the one still playing.
 * setAppDeviceId stores its result in App from inside a callback, so the getters that read App see
 * the device ID only after that callback has run.
 */
package com.welrevel.znitproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.constant.CommonConstants;
import com.welrevel.znitproject.veindriver.VeinDriver;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class Util {
    /**
     * Shared by PlaySound only; it is non-null from a PlaySound call until that clip completes or
     * the next PlaySound call replaces it.
     */
    static MediaPlayer mp01;

    /**
     * A new player is created on each call, and the completion listener releases the instance
     * passed to it, so overlapping calls each free their own player.
     */
    public static void PlayPromptSoundFile(Activity pActivity) {
        MediaPlayer localMediaPlayer = MediaPlayer.create(pActivity, R.raw.success);
        localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                arg0.release();
            }
        });
        localMediaPlayer.start();
    }

    public static String getServerIp(){
        // Returns whatever is stored under "serverip"; the format of the value depends on where
        // the setting is saved.
        return SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip");
    }
    /**
     * Returns true only when Build.MODEL exactly equals one of the two listed model strings; the
     * comparison is case-sensitive, so a model with any suffix returns false.
     */
    public static boolean isT100() {
        String model = Build.MODEL;
        if ("ZN-T100".equals(model) || "ZN-M100".equals(model)) {
            return true;
        }
        return false;
    }
    /**
     * 获取app appid
     *
     * @return
     */
    public static String getAppId() {
        return SPUtils.getSharedStringData(BaseApplication.getAppContext(), "appid");
    }

    /**
     * 设置设备ID，非H1C使用指静脉序列号，H1C在序列号前加H1C_D_前缀
     *
     */
    public static void setAppDeviceId(Context context) {
        // init() runs outside the try, so only a Throwable raised by readSerial is turned into the
        // connection-failed toast.
        VeinDriver.init();
        try {
            VeinDriver.readSerial(context, new VeinDriver.OnSerialReaded() {
                @Override
                public void onSuccess(String data) {
                    // A blank serial leaves the device ID and H1C flag in App unchanged and only
                    // shows a long toast; for example, a serial "123" read from an H1C unit is
                    // stored as "H1C_D_123".
                    if (StringUtils.isNotBlank(data)) {
                        if (VeinDriver.isH1C()) {
                            App.setH1C(true);
                            App.setDeviceS100ID("H1C_D_" + data);
                        } else {
                            App.setH1C(false);
                            App.setDeviceS100ID(data);
                        }
                    } else {
                        Util.toastLong(BaseApplication.getAppContext(), "异常：设备序列号为空");
                    }
                }

                @Override
                public void onError(int i) {
                    // The driver's error code is shown as-is in a short toast, and App state is
                    // left untouched.
                    Util.toast(BaseApplication.getAppContext(), "读取设备序列号失败，错误码为：" + i);
                }
            });
        } catch (Throwable throwable) {
            Util.toast(BaseApplication.getAppContext(), "指静脉设备连接失败");
        }
    }

    public static String getAppIdCardFromApplication(Activity context) {
        return App.getIdCard();
    }

    public static String getgetAppIDFromApplication(Activity context) {
        return App.getAppID();
    }

    public static String getDeviceS100IDFromApplication(Activity context) {
        return App.getDeviceS100ID();
    }

    /**
     * Returns the H1C flag that setAppDeviceId sets once a serial has been read successfully.
     */
    public static boolean geUseS100IDFromApplication(Activity context) {
        return App.isH1C();
    }

    /**
     * 获取当前时间字符串
     *
     * @return
     */
    public static String getCurrentTimeTos() {
        // 通过Date的方式来获取当前系统时间
        Date date = new Date(System.currentTimeMillis());
        // 设定格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the device's default time zone and locale, and creates a new formatter on each
        // call, so concurrent callers never share SimpleDateFormat state.
        return formatter.format(date);
    }

    public static boolean isUseRetireType(Context pContext) {
        // Only a stored value of exactly 1 enables the feature; any other stored number gives
        // false.
        int isUseRetireType = SPUtils.getSharedIntData(pContext, CommonConstants.ISUSERETIRETYPE);
        if (isUseRetireType == 1) {
            return true;
        }
        return false;
    }

    // 将String类型的时间转换为Date类型[2019-01-07T18:14:24.236Z(yyyy-MM-dd'T'hh:mm:ss'.'SSS'Z')或CST时间/时间戳/2019-01-07 17:37:23
    public static Date formatDate(String strDate) {
        //标准的时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfChoice = new SimpleDateFormat("yyyy-MM-dd");
        // The branch order matters: "CST" is tested first, then "Z", so ISO strings are not also
        // caught by the dash-and-colon test. Text containing none of "CST", "Z" or "-" is read as
        // epoch milliseconds, and non-numeric text there throws NumberFormatException instead of
        // returning null. In every other branch a parse failure prints the stack trace and returns
        // null.
        if (strDate != null) {
            if (strDate.contains("CST")) {
                // CST 格式时间
                SimpleDateFormat sdfCst = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
                // The pattern treats CST only as literal text, so the zone is pinned here to read
                // it as China time, e.g. "Mon Jan 07 17:37:23 CST 2019".
                sdfCst.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                try {
                    return sdfCst.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (strDate.contains("Z")) {
                // Exactly three fraction digits are required, so "2019-01-07T18:14:24Z" with no
                // milliseconds fails and returns null; because 'Z' is literal text, UTC has to be
                // set explicitly.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return sdf2.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (strDate.contains("-") && strDate.contains(":")) {
                try {
                    // The input is read in the device's default zone, so "2019-01-07 17:37:23"
                    // becomes that local time; parse() ignores any text after the matched pattern.
                    return sdf.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            } else if (strDate.contains("-") && !strDate.contains(":")) {
                try {
                    // A date-only string such as "2019-01-07" becomes local midnight of that day.
                    return sdfChoice.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // For example, "1546856243000" becomes that instant in milliseconds since the
                // epoch.
                return new Date(Long.parseLong(strDate));
            }
        } else {
            return null;
        }
    }

    /**
     * toast提示
     *
     * @param context 当前上下文环境
     * @param msg     提示信息
     */
    public static void toast(Context context, String msg) {
        // The message is shown through ToastUitl, and the context argument is not passed on to it.
        ToastUitl.showShort(msg);
    }

    public static void toastShort(Context context, String msg) {
        toast(context, msg);
    }

    public static void toastLong(Context context, String msg) {
        ToastUitl.showLong(msg);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int dip2px(Context context, float pxValue) {
        // The value passed in is treated as dp and scaled by screen density; adding 0.5 before the
        // int cast rounds positive results, e.g. 10 at density 1.5 gives 15.5, which becomes 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * 判断是否有网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(final Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        final NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (null != info) {
            for (int i = 0; i < info.length; i++) {
                // Returns true as soon as any network reports CONNECTED; networks in connecting or
                // other states do not count.
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否没有网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkUnavailable(final Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * BMP转为byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap,
                                        final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written every pixel to output; when
        // needRecycle is true, the caller must not use the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        final byte[] result = output.toByteArray();
        try {
            // The bytes have already been copied out of the stream, and closing a
            // ByteArrayOutputStream frees nothing.
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 成功提示音
     */
    public static void PlaySoundSuc(Context pContext) {
        // Unlike PlaySound, each call in this family gets its own player, so two prompts can
        // overlap; the listener releases the local player captured by the inner class.
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.caiji_suc);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });
    }

    /**
     * 失败提示音
     */
    public static void PlaySoundFail(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.caiji_fail);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });
    }

    public static void PlayEnrollSuc(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.enroll_suc_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });

    }

    public static void PlayEnrollFail(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.enroll_fail_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });

    }

    public static void PlayVerifySuc(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.verify_suc_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });

    }

    public static void PlayVerifyFail(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.verify_fail_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });
    }

    public static void PlayIdentifySuc(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.identify_suc_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });
    }

    public static void PlayIdentifyFail(Context pContext) {
        MediaPlayer mp01 = MediaPlayer.create(pContext, R.raw.identify_fail_men);
        mp01.start();
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.release();
            }
        });
    }

    public static int DOWN_TOAST_TYPE = 1;
    public static int ERROR_TOAST_TYPE = 2;


    /**
     * 获取版本名称
     * @param context
     * @return
     */
    public static String getVersionName(Context context){
        String pkName = context.getPackageName();
        String versionName ="";
        try {
            // If the package lookup throws, the empty string is returned.
            versionName = context.getPackageManager().getPackageInfo(pkName,0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static int getVersionCode(Context context){
        String pkName = context.getPackageName();
        // If the lookup fails, Integer.MAX_VALUE is returned, so the result compares as higher
        // than any real version code.
        int versionCode =Integer.MAX_VALUE;
        try {
            versionCode =context.getPackageManager().getPackageInfo(pkName,0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }



    /**
     * These wrappers all go through PlaySound, so each one stops whatever PlaySound clip is still
     * playing.
     */
    public static void playSoundSucReference(Context pContext) {
        Util.PlaySound(pContext, R.raw.identify_suc_men);
    }

    public static void playSoundFailReference(Context pContext) {
        Util.PlaySound(pContext, R.raw.identify_fail_men);
    }

    public static void playsoundSucVerify(Context pContext) {
        Util.PlaySound(pContext, R.raw.verify_suc_men);
    }

    public static void playsoundFailVerify(Context pContext) {
        Util.PlaySound(pContext, R.raw.verify_fail_men);
    }

    public static void playsoundSucEnroll(Context pContext) {
        Util.PlaySound(pContext, R.raw.enroll_suc_men);
    }

    public static void playsoundFailEnroll(Context pContext) {
        Util.PlaySound(pContext, R.raw.enroll_fail_men);
    }

    public static void playSoundFail(Context pContext) {
        Util.PlaySound(pContext, R.raw.fail);
    }

    public static void playSoundMessage(Context pContext) {
        Util.PlaySound(pContext, R.raw.message);
    }

    public static void playJiheHint(Context pContext) {
        Util.PlaySound(pContext, R.raw.jihe_hint);
    }

    public static void playCompleteDesigated(Context pContext) {
        Util.PlaySound(pContext, R.raw.complenttreatment);
    }

    public static void playSignSuccess(Context pContext){
        Util.PlaySound(pContext, R.raw.signsuccess);
    }
    public static void playSignOutSuccess(Context pContext){
        Util.PlaySound(pContext, R.raw.signoutsuccess);
    }

    public static void playSignOutFail(Context pContext){
        Util.PlaySound(pContext, R.raw.signouut_fail);
    }
    /**
     * 播放指定资源的音频
     * @param pContext
     * @param pSoundId
     */
    public static void PlaySound(Context pContext, int pSoundId) {
        // A resource id of 0 is never valid, so the method returns before releasing the current
        // clip or calling MediaPlayer.create.
        if (pSoundId == 0) {
            return;
        }
        // The previous clip is stopped, reset and released before a new one is created, so only
        // one PlaySound clip plays at a time.
        if (mp01 != null) {
            if (mp01.isPlaying() == true) {
                mp01.stop();
            }
            mp01.reset();
            mp01.release();
            mp01 = null;
        }
        mp01 = MediaPlayer.create(pContext, pSoundId);
        // On completion the shared player is released and the field is cleared, so the next call
        // finds mp01 null and skips the cleanup step.
        mp01.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                mp01.reset();
                mp01.release();
                mp01 = null;
            }
        });
        // Playback starts only after the listener is attached, so the release on completion is
        // always registered first.
        mp01.start();
    }
    /**
     * 选用身份证号码前4位、后4位，中间加_ **** _ 显示
     * @param pIdCard
     * @return
     */
    public static String formatIdCard(String pIdCard){
        // More than 8 characters are required so that the first four and last four never overlap,
        // e.g. "110101199001011234" gives "1101****1234"; shorter non-empty values come back
        // unchanged.
        if(!TextUtils.isEmpty(pIdCard)&&pIdCard.length()>8){
            return pIdCard.substring(0,4)+"****"+pIdCard.substring(pIdCard.length()-4);

        }else{
            return formatNullString(pIdCard);
        }
    }

    public static String formatNullString(String pOldString){
        // A null or empty value becomes the app's null_content string resource; any other value is
        // returned unchanged.
        return TextUtils.isEmpty(pOldString)?App.getAppResources().getString(R.string.null_content):pOldString;
    }

    /**
     * 时间显示格式化：取前16位，并将-替换为/
     * @param pOldString
     * @return
     */
    public static String formatShowTime(String pOldString){
        // For example, "2019-01-07 17:37:23" becomes "2019/01/07 17:37"; strings shorter than 16
        // characters are returned unchanged, or as null_content if empty.
        if(!TextUtils.isEmpty(pOldString)&&pOldString.length()>=16){
            return pOldString.substring(0,16).replace("-","/");
        }else {
            return formatNullString(pOldString);
        }
    }
}
