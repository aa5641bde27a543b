/*
 * Capture callback: delivers either a fingerprint Bitmap or an int error code.
 */
package com.talretra.androidc100.l;

import android.graphics.Bitmap;

public interface IometricListenerCallBack {

    /***
     * 指纹捕获成功
     * @param bitmap 指纹bitmap图像
     */
    public void getBitmap(Bitmap bitmap);
    public void iometricError(int errorCode);
}
