/*
 * Reads the display size in pixels from the context's resources and returns it as a Point, with
 * width as x and height as y.
 */
package com.welrevel.seetaface.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * 屏幕宽高（像素）
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
