// Stand-in for the Pgyer crash reporter: records registration only; nothing is sent anywhere.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    private static Context context;

    public static void register(Context c) {
        context = c.getApplicationContext();
    }

    public static void unregister() {
        context = null;
    }
}
