/*
 * Keeps one process-wide instance, created lazily on the first getInstance call, which stores a
 * single Base64 image string through a plain setter and getter.
 */
package com.welrevel.seetaface;

public class FaceApplication {
    private static FaceApplication mInstance;
    private String imgBase64;

    public static FaceApplication getInstance(){
        if(mInstance == null){
            mInstance = new FaceApplication();
        }

        return mInstance;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public String getImgBase64() {
        return imgBase64;
    }
}
