/*
 * Holds identification results as an int array plus an int flag, set through the constructor or
 * the setters.
 */
package com.talretra.androidc100.h;

public class IdentifyResultBean {
    /**
     * Stored by reference, and null when the no-argument constructor is used.
     */
    private int[] idenfityData;
    private int identify_flg;

    public IdentifyResultBean() {

    }

    public IdentifyResultBean(int[] idenfityData, int identify_flg) {
        this.idenfityData = idenfityData;
        this.identify_flg = identify_flg;
    }

    public int[] getIdenfityData() {
        return idenfityData;
    }

    public void setIdenfityData(int[] idenfityData) {
        this.idenfityData = idenfityData;
    }

    public int getIdentify_flg() {
        return identify_flg;
    }

    public void setIdentify_flg(int identify_flg) {
        this.identify_flg = identify_flg;
    }
}
