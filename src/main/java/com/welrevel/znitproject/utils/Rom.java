package com.welrevel.znitproject.utils;

import android.text.TextUtils;

public class Rom {

    /** True on Xiaomi's MIUI, which sets the system property ro.miui.ui.version.name. */
    public static boolean isMiui() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            String v = (String) c.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(v);
        } catch (Exception e) {
            return false;
        }
    }
}
