/*
 * Carries a verification capture result: status code, template bytes, quality and an optional vein
 * image string. The vein image getter never returns null, and toString reports the data length
 * instead of the bytes.
 */
package com.talretra.androidc100.o;

import java.io.Serializable;

public class ZniBioVerifyTemplateBean implements Serializable {
    private int resultCode;
    private byte[] data;
    private int quality;

    private String veinImage;

    /**
     * Returns an empty string in place of null, so callers can use the value without a null check.
     * The field itself may still be null.
     */
    public String getVeinImage() {
        return veinImage == null ? "" : veinImage;
    }

    public void setVeinImage(String veinImage) {
        this.veinImage = veinImage;
    }

    /**
     * Leaves the code and quality at 0 and data and veinImage null.
     */
    public ZniBioVerifyTemplateBean() {
    }

    /**
     * veinImage stays null here, so getVeinImage yields an empty string.
     */
    public ZniBioVerifyTemplateBean(int resultCode, byte[] data, int quality) {
        this.resultCode = resultCode;
        this.data = data;
        this.quality = quality;
    }

    /**
     * Stores the array as given. A null veinImage is allowed and reads back as empty.
     */
    public ZniBioVerifyTemplateBean(int resultCode, byte[] data, String veinImage, int quality) {
        this.resultCode = resultCode;
        this.data = data;
        this.quality = quality;
        this.veinImage = veinImage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * veinImage is never printed. Data shows as its length, e.g. data.length=400, or as the null
     * marker when absent.
     */
    @Override
    public String toString() {
        if (data != null) {
            return "ZniBioVerifyTemplateBean{" +
                    "resultCode=" + resultCode +
                    ", data.length=" + data.length +
                    ", quality=" + quality +
                    '}';
        } else {
            return "ZniBioVerifyTemplateBean{" +
                    "resultCode=" + resultCode +
                    ", data为null" +
                    ", quality=" + quality +
                    '}';
        }
    }
}
