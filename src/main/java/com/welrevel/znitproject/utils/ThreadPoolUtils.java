/*
 * Runs background tasks on one shared cached pool, which creates threads on demand and reuses idle
 * ones.
 */
package com.welrevel.znitproject.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for background work. */
public class ThreadPoolUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
