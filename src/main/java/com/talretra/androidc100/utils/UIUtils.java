package com.talretra.androidc100.utils;

import android.content.Context;

public class UIUtils {
    /**
     * Dimension resource as whole pixels for layout params.
     */
    public static int getDimens(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
