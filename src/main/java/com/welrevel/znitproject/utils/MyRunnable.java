package com.welrevel.znitproject.utils;

/** A task that long-running work polls through isCancel() to stop early. */
public abstract class MyRunnable implements Runnable {

    private volatile boolean cancel;

    public void cancel() {
        cancel = true;
    }

    public boolean isCancel() {
        return cancel;
    }
}
