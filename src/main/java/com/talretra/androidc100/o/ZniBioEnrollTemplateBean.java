/*
 * Carries an enrollment or capture result: a status code, the template or image bytes, a quality
 * value, an optional vein image string and an opaque person object. CaptrueUtil returns it with
 * code 0, the captured bytes and quality -1 on success, or a negative code and null data on
 * failure. String constructors Base64-decode their input; array constructors keep the array
 * itself.
 */
package com.talretra.androidc100.o;

import android.util.Base64;

import java.io.Serializable;

public class ZniBioEnrollTemplateBean implements Serializable {
    private int resultCode;
    private byte[] data;
    private int quality;

    /**
     * Unlike ZniBioVerifyTemplateBean, this getter hands back null as is when no image was set.
     */
    private String veinImage;

    public String getVeinImage() {
        return veinImage;
    }

    public void setVeinImage(String veinImage) {
        this.veinImage = veinImage;
    }

    /**
     * Typed Object, so any value is accepted. toString leaves it out.
     */
    private Object person;

    /**
     * A null or empty string leaves data null rather than decoding. Any other string must be
     * Base64 without line breaks, or Base64.decode throws IllegalArgumentException.
     */
    public ZniBioEnrollTemplateBean(String data) {
        if (data != null && data.length() > 0) {
            this.data = Base64.decode(data, Base64.NO_WRAP);
        }
    }

    /**
     * Same decoding rule as the single-string constructor. The person is stored even when data
     * stays null.
     */
    public ZniBioEnrollTemplateBean(String data, Object person) {
        if (data != null && data.length() > 0) {
            this.data = Base64.decode(data, Base64.NO_WRAP);
        }
        this.person = person;
    }

    /**
     * Keeps the caller's array and the person without a copy or check.
     */
    public ZniBioEnrollTemplateBean(byte[] data, Object person) {
        this.data = data;
        this.person = person;
    }

    public ZniBioEnrollTemplateBean(byte[] data) {
        this.data = data;
    }

    /**
     * Used by CaptrueUtil for its results, e.g. (-17, null, 0) when the status cannot be set, or
     * (0, data, -1) after a capture.
     */
    public ZniBioEnrollTemplateBean(int resultCode, byte[] data, int quality) {
        this.resultCode = resultCode;
        this.data = data;
        this.veinImage = null;
        this.quality = quality;
    }

    public ZniBioEnrollTemplateBean(int resultCode, byte[] data, String veinImage, int quality) {
        this.resultCode = resultCode;
        this.data = data;
        this.veinImage = veinImage;
        this.quality = quality;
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

    public Object getPerson() {
        return person;
    }

    public void setPerson(Object person) {
        this.person = person;
    }

    /**
     * Prints only the data length, so a 512-byte template shows as data=512. Person is never
     * printed.
     */
    @Override
    public String toString() {
        if (data != null) {
            return "ZniBioEnrollTemplateBean{" +
                    "resultCode=" + resultCode +
                    ", data=" + data.length +
                    ", veinImage=" + veinImage +
                    ", quality=" + quality +
                    '}';
        } else {
            // The null branch prints a fixed marker instead of a length, which avoids reading
            // length from a null array.
            return "ZniBioEnrollTemplateBean{" +
                    "resultCode=" + resultCode +
                    ", data为null" +
                    ", veinImage=" + veinImage +
                    ", quality=" + quality +
                    '}';
        }
    }
}
