/*
 * Immutable hour, minute and second value: the fields are final and set only in the constructor,
 * which checks no range, and Serializable allows Java serialization.
 */
package com.talretra.androidc100.h;

import java.io.Serializable;

/**
 * Time field of an FVCBIR record.
 */
public class FVCBIRTime implements Serializable {
    private final int hour, minute, second;

    public FVCBIRTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
