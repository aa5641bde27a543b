package com.welrevel.znitproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads settings from the same preferences file that SPUtils uses. */
public class SharePreferenceUtils {

    private final SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
