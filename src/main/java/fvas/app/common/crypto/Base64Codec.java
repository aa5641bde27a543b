/*
 * Decodes Base64 text to bytes with android.util.Base64 in DEFAULT mode.
 */
package fvas.app.common.crypto;

import android.util.Base64;

public class Base64Codec {
    public static byte[] decodeBase64(final String base64Data) {
        return Base64.decode(base64Data, Base64.DEFAULT);
    }
}
