/*
 * Turns a 200x100 buffer of 8-bit gray values into an ARGB bitmap, flipping the rows top to
 * bottom.
 */
package com.talretra.androidc100.p;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BiometricBitmapUtil {
    public static Bitmap createBitmapData(byte[] buffer) {
        // The buffer needs at least 200*100 = 20000 bytes. A shorter one throws
        // ArrayIndexOutOfBoundsException while reading.
        Bitmap bit = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // 行序上下翻转
        int j = 100;
        for (int y = 0; y < 100; y++) {
            // j is decremented before use, so source row 0 lands in bitmap row 99 and row 99 in
            // row 0.
            j--;
            for (int x = 0; x < 200; x++) {
                // The mask reads the signed byte as 0 to 255, so byte -1 becomes white (255).
                int v = (buffer[y * 200 + x] & 0xFF);
                int color = Color.rgb(v, v, v);
                bit.setPixel(x, j, color);
            }
        }
        return bit;
    }
}
