/*
 * Carries the outcome of an image-producing call: a status code, the resulting Bitmap and a
 * quality value, each replaceable through its setter.
 */
package com.talretra.androidc100.o;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ZniBioBiometricTemplateBean implements Serializable {
    private int resultCode;
    private Bitmap bitmap;
    private int quality;

    /**
     * Stores the values unchecked, so a failing call may pass a null bitmap with its error code.
     */
    public ZniBioBiometricTemplateBean(int resultCode, Bitmap bitmap, int quality) {
        this.resultCode = resultCode;
        this.bitmap = bitmap;
        this.quality = quality;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Leaves out quality. The bitmap shows through Bitmap's own toString, or as null.
     */
    @Override
    public String toString() {
        return "ZniBioBiometricTemplateBean{" +
                "resultCode=" + resultCode +
                ", bitmap=" + bitmap +
                '}';
    }
}
