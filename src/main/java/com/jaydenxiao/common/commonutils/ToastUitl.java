/*
 * Toast helpers that use the application context from BaseApplication, so they work without an
 * Activity but need that Application's onCreate to have run first.
 */
package com.jaydenxiao.common.commonutils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaydenxiao.common.baseapp.BaseApplication;

/**
 * Toasts on the application context; a call from another thread is posted to the main looper.
 */
public class ToastUitl {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence message, final int duration) {
        // A Toast needs a looper thread. Main-thread calls show at once; other calls are queued on
        // MAIN and show later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), message, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), message, duration).show();
                }
            });
        }
    }

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(int strResId) {
        // The resource text is read on the calling thread, before any posting.
        show(BaseApplication.getAppContext().getText(strResId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }
}
