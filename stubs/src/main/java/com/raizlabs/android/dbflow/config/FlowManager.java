// Stand-in for DBFlow's FlowManager: the app declares no DBFlow databases; init only records the context.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
