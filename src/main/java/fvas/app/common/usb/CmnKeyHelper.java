/*
 * Turns an encoded key array into raw key bytes and returns null when the array has an unsupported
 * shape or decryption fails. A single 32-character hex string becomes 16 bytes through hexToBytes.
 * A three-string array goes to decryptKey, which decrypts the third string with the second as the
 * secret and then uses that result as the AES key to unwrap the first string, checked against a
 * mask the caller supplies.
 */
package fvas.app.common.usb;

import android.text.TextUtils;
import android.util.Base64;

import fvas.app.common.crypto.AesHmacCrypto;
import fvas.app.common.e.CryptException;

public class CmnKeyHelper {
    private static final Integer EXPECTED_HEX_LENGTH = 32;
    /**
     * Returns null for null, empty or odd-length input. Each pair of characters becomes one byte,
     * so "0aff" gives 0x0a and 0xff; a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(String s) {
        if (null == s || 0 == s.length() || 1 == (s.length() % 2))
            return null;
        byte[] _bytes = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            int _val = Integer.parseInt(s.substring(i, i + 2), 16);
            _bytes[i / 2] = (byte) (_val & 0xff);
        }
        return _bytes;
    }

    /**
     * Only arrays of length 1 or 3 with a non-empty first element pass the checks. A one-element
     * array must be exactly 32 characters long, so a 30-character hex string returns null.
     */
    public static byte[] decodeKey(String[] encodedKey, byte[] binaryMask) {
        if (null == encodedKey) {
            return null;
        } else if (1 == encodedKey.length) {
        } else if (3 == encodedKey.length) {
        } else {
            return null;
        }

        if (TextUtils.isEmpty(encodedKey[0])) {
            return null;
        }

        if (3 == encodedKey.length) {
            return decryptKey(encodedKey, binaryMask);
        } else if (EXPECTED_HEX_LENGTH == encodedKey[0].length()) {
            return hexToBytes(encodedKey[0]);
        }

        return null;
    }

    /**
     * A CryptException from either step is printed and turned into null; Base64 errors from
     * Base64.decode are not caught here.
     */
    private static byte[] decryptKey(String[] encodedKey, byte[] binaryMask) {
        String maskKey = encodedKey[1];
        String encryptedCmnKey = encodedKey[2];
        String encodedCmnKey = encodedKey[0];

        try {
            byte[] decryptedKey = AesHmacCrypto.decrypt(maskKey, encryptedCmnKey);
            return AesHmacCrypto.unwrapVerified(decryptedKey, binaryMask, Base64.decode(encodedCmnKey, Base64.NO_WRAP));
        } catch (CryptException e) {
            e.printStackTrace();
            return null;
        }
    }
}
