/*
 * Keeps one RxJava interval behind a singleton: interval() replaces whatever timer is running and
 * cancel() stops it, so at most one schedule is active through the shared disposable.
 */
package com.welrevel.znitproject.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** One shared repeating timer; its action runs on the main thread. */
public class RxTimer {

    private static final RxTimer INSTANCE = new RxTimer();
    /**
     * The current subscription, shared by every caller of the singleton; a second caller's
     * interval() ends the first caller's timer.
     */
    private Disposable disposable;

    public static RxTimer getInstance() {
        return INSTANCE;
    }

    /** Runs action every `seconds` seconds, first after one period, until cancel(). */
    public void interval(long seconds, final RxAction action) {
        // Stops the previous timer first, so a repeat call replaces the schedule rather than
        // adding a second one.
        cancel();
        disposable = Observable.interval(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) {
                        // number counts ticks from 0: the first call, one period after start,
                        // receives 0.
                        action.action(number);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            // Disposing ends the interval; a later interval() builds a new one.
            disposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
