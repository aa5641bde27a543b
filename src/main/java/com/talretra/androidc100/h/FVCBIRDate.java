/*
 * Immutable year, month and day value, set once by the constructor and read through getters; no
 * range is checked, and Serializable allows Java serialization.
 */
package com.talretra.androidc100.h;

import java.io.Serializable;

/**
 * Date field of an FVCBIR record (month 1-12).
 */
public class FVCBIRDate implements Serializable {
    private final int year, month, day;

    public FVCBIRDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
