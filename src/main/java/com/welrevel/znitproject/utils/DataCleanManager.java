package com.welrevel.znitproject.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Deletes the contents of the app's cache and files folders (the folders stay). */
public class DataCleanManager {

    /** /data/data/(package)/cache */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** (external storage)/Android/data/(package)/cache, when external storage is mounted. */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /** /data/data/(package)/files */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
