/*
 * Compresses a Bitmap to JPEG at quality 90 in memory and Base64-encodes the bytes; the DEFAULT
 * flags break the text into lines.
 */
package com.welrevel.seetaface.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * 图片转 JPEG 的 base64 字符串
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
    }
}
