/*
 * Decrypts AES/CBC/PKCS5 data and checks an embedded SHA-1 tag against the result, throwing
 * CryptException when the tag does not match or the cipher fails. decrypt Base64-decodes its text
 * and hands it to decryptVerified. decryptVerified derives an AES key from the UTF-8 secret
 * through sha1 and hmac, decrypts with a zero-filled IV and compares the first 20 bytes with
 * sha1Concat of the secret and the remaining bytes. unwrapVerified applies the same tag check to
 * the output of aesDecrypt, which uses the fixed IV from defaultIv. Every method is static.
 */
package fvas.app.common.crypto;

import fvas.app.common.e.CryptException;
import fvas.app.common.e.ErrorCode;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHmacCrypto {
    private static final byte[] firstTable = new byte[64];

    private static final byte[] secondTable = new byte[64];

    /**
     * Returns a newly decoded array on each call, so a caller may change it without affecting
     * later calls.
     */
    public static byte[] defaultIv() {
        return Base64Codec.decodeBase64("AxOL0IjJFEYcvZIDfu31VQ==");
    }

    /**
     * Expects Base64 text; Android's decoder throws IllegalArgumentException on malformed input,
     * and that exception is not turned into a CryptException.
     */
    public static byte[] decrypt(final String secret, final String data) throws CryptException {
        final byte[] bdata = Base64Codec.decodeBase64(data);

        return decryptVerified(secret, bdata);
    }

    /**
     * verifiedData must be a whole number of 16-byte AES blocks with valid padding; otherwise
     * doFinal fails and the error is reported as failDecryptAes.
     */
    public static byte[] decryptVerified(final String secret, final byte[] verifiedData) throws CryptException {
        final byte[] bsecret = Utf8.toBytes(secret);
        final byte[] hashed = sha1(bsecret);
        // The derived key goes straight into SecretKeySpec, so its length decides whether AES
        // accepts it; 128 bits asks for (128 + 7) >> 3 = 16 bytes.
        final byte[] key = hmac(hashed, 128, "SHA-1");

        // A new zero-filled array, so every ciphertext on this path is decrypted with the same IV.
        final byte[] iv = new byte[16];

        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final SecretKeySpec sk = new SecretKeySpec(key, "AES");
            final IvParameterSpec ivp = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, sk, ivp);

            final byte[] tmpdata = cipher.doFinal(verifiedData);
            // Plaintext layout: bytes 0 to 19 are a SHA-1 tag (SHA-1 output is 20 bytes) and the
            // payload follows, so 52 decrypted bytes give a 32-byte payload.
            final byte[] orgSecret = Arrays.copyOfRange(tmpdata, 0, 20);
            final byte[] data = Arrays.copyOfRange(tmpdata, 20, tmpdata.length);
            // The tag must equal SHA-1 over the secret bytes followed by the payload, so a wrong
            // secret or an altered payload raises cryptFalsifiedDbkey instead of returning data.
            if (!Arrays.equals(sha1Concat(bsecret, data), orgSecret)) {
                throw new CryptException(ErrorCode.cryptFalsifiedDbkey);
            }

            return data;
        } catch (final GeneralSecurityException e) {
            // Padding errors, rejected key lengths and missing algorithms all arrive here and are
            // rethrown as failDecryptAes, with the original cause kept.
            throw new CryptException(ErrorCode.failDecryptAes, e);
        }
    }

    /**
     * Turns the checked NoSuchAlgorithmException into a CryptException; the digest is always 20
     * bytes.
     */
    public static byte[] sha1(final byte[] data) throws CryptException {
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            return md.digest();
        } catch (final NoSuchAlgorithmException e) {
            throw new CryptException(e);
        }
    }

    /**
     * XORs the key into 64-byte inner (0x36) and outer (0x5c) pad blocks and hashes each block;
     * the key must be no longer than 64 bytes, or the XOR loop runs past the pads.
     */
    private static final byte[] hmac(final byte[] key, final int bits, final String digestAlgName)
            throws CryptException {
        final byte[] ipad = new byte[64];
        final byte[] opad = new byte[64];

        Arrays.fill(ipad, (byte) 0x36);
        Arrays.fill(opad, (byte) 0x5c);

        for (int i = 0; i < key.length; i++) {
            ipad[i] ^= key[i];
            opad[i] ^= key[i];
        }

        final byte[] innerHash = sha1(ipad);
        final byte[] outerHash = sha1(opad);
        // Rounds the bit count up to whole bytes: 128 gives 16, and 129 would give 17.
        final int outlength = (bits + 7) >> 3;
        final byte[] out = new byte[outlength];

        if (0 < outlength) {
            if (0 < innerHash.length) {
                out[0] = innerHash[0];
            }
            for (int x = 0; x++ < outerHash.length; ) {
                out[x] = outerHash[x - innerHash.length];
            }
        }
        return out;
    }

    /**
     * Hashes the two arrays as one buffer with binarySecret first, so swapping the arguments
     * changes the result; neither argument may be null.
     */
    public static byte[] sha1Concat(final byte[] binarySecret, final byte[] wrappedBinarySecret)
            throws CryptException {
        try {
            final byte[] data = new byte[binarySecret.length + wrappedBinarySecret.length];
            System.arraycopy(binarySecret, 0, data, 0, binarySecret.length);
            System.arraycopy(wrappedBinarySecret, 0, data, binarySecret.length, wrappedBinarySecret.length);

            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            return md.digest();
        } catch (final NoSuchAlgorithmException e) {
            throw new CryptException(e);
        }
    }

    /**
     * Decrypts wrappedBinarySecret with data as the AES key (so data must be 16, 24 or 32 bytes)
     * and defaultIv. It then splits off and checks the 20-byte tag as decryptVerified does, but
     * reports a mismatch as failDecryptAes.
     */
    @Deprecated
    public static byte[] unwrapVerified(final byte[] data, final byte[] binarySecret, final byte[] wrappedBinarySecret)
            throws CryptException {
        final byte[] tmpdata = aesDecrypt(wrappedBinarySecret, data);
        final byte[] orgSecret = new byte[20];
        final byte[] orgWrappedBinarySecret = new byte[tmpdata.length - orgSecret.length];
        System.arraycopy(tmpdata, 0, orgSecret, 0, orgSecret.length);
        System.arraycopy(tmpdata, orgSecret.length, orgWrappedBinarySecret, 0, orgWrappedBinarySecret.length);

        if (!Arrays.equals(sha1Concat(binarySecret, orgWrappedBinarySecret), orgSecret)) {
            throw new CryptException(ErrorCode.failDecryptAes);
        }

        return orgWrappedBinarySecret;
    }

    /**
     * Takes the ciphertext first and the key second; the IV is always defaultIv.
     */
    public static byte[] aesDecrypt(final byte[] data, final byte[] secret) throws CryptException {
        return aesDecryptIv(data, secret, defaultIv());
    }

    public static byte[] aesDecryptIv(final byte[] data, final byte[] secret, final byte[] iv) throws CryptException {
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            final SecretKeySpec sk = new SecretKeySpec(secret, "AES");
            final IvParameterSpec ivp = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, sk, ivp);

            return cipher.doFinal(data);
        } catch (final GeneralSecurityException e) {
            throw new CryptException(ErrorCode.failDecryptAes, e);
        }
    }
}
