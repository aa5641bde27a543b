// Stand-in for the Pgyer update checker: asks no server; the check never finds an update.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    private static boolean forced;

    public static void setIsForced(boolean isForced) {
        forced = isForced;
    }

    /** Checks for a newer build; with no update server there is never one, so nothing is shown. */
    public static void register(Activity activity) {
    }
}
