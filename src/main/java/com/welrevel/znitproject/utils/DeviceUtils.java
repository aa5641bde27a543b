package com.welrevel.znitproject.utils;

import android.os.Environment;

public class DeviceUtils {

    /** True when external storage is mounted read-write. */
    public static boolean existsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
