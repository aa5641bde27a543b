/*
 * Encodes a string as UTF-8 bytes; a null string throws NullPointerException.
 */
package fvas.app.common.crypto;

import java.nio.charset.Charset;

public class Utf8 {
    public static byte[] toBytes(final String str) {
        return str.getBytes(Charset.forName("UTF-8"));
    }
}
