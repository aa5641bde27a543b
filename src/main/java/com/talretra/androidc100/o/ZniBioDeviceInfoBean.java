/*
 * Holds the serial number and firmware version strings reported for a reader, with setters to
 * replace either and a toString that quotes both.
 */
package com.talretra.androidc100.o;

import java.io.Serializable;

public class ZniBioDeviceInfoBean implements Serializable {
    private String serialNum;
    private String firmwareVersion;

    public ZniBioDeviceInfoBean(String serialNum, String firmwareVersion) {
        this.serialNum = serialNum;
        this.firmwareVersion = firmwareVersion;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * A null field still gets its quotes, printed as serialNum='null', because string
     * concatenation turns null into the word null.
     */
    @Override
    public String toString() {
        return "ZniBioDeviceInfoBean{" +
                "serialNum='" + serialNum + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                '}';
    }
}
