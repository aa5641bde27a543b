package com.jaydenxiao.common.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A missing key gives "". */
    public static String getSharedStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** A missing key gives 0. */
    public static int getSharedIntData(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    /** A missing key gives false. */
    public static boolean getSharedBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /** Removes one key. */
    public static void clear(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
