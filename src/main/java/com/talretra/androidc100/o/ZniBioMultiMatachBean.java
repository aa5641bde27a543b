/*
 * Pairs a status code with an int array of match results. The no-argument constructor leaves the
 * code at 0 and the array null until the setters run.
 */
package com.talretra.androidc100.o;

import java.util.Arrays;

public class ZniBioMultiMatachBean {
    private int resultCode;
    private int[] matchResult;

    public ZniBioMultiMatachBean() {
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getMatchResult.
     */
    public ZniBioMultiMatachBean(int resultCode, int[] matchResult) {
        this.resultCode = resultCode;
        this.matchResult = matchResult;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int[] getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(int[] matchResult) {
        this.matchResult = matchResult;
    }

    /**
     * Arrays.toString lists every element, e.g. [1, -1], and prints a null array as null.
     */
    @Override
    public String toString() {
        return "ZniBioMultiMatachBean{" +
                "resultCode=" + resultCode +
                ", matchResult=" + Arrays.toString(matchResult) +
                '}';
    }
}
