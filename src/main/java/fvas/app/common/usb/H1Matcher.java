/*
 * Runs template creation, one-to-one verification and one-to-many identification against an
 * H1Provider. Each method first checks the USB product and vendor IDs and then calls
 * jniSetDecodingParameterForCmnKey. If that call returns zero, the method reads the provider's
 * seed and passes it with the encoded key to CmnKeyHelper.decodeKey. Only when a key is decoded
 * does it call the native operation, and only after a zero status does it read the result back
 * from the provider.
 */
package fvas.app.common.usb;

import android.hardware.usb.UsbDevice;

import fvas.app.common.e.H1ProviderException;
import fvas.lib.h1provider.H1Provider;

public class H1Matcher {
    /**
     * Every failure becomes -1, including exceptions thrown inside the try, though the ID check
     * sits outside it; on success the value comes from getVerifyResult.
     */
    public int verifyMatch(H1Provider provider, String[] encodedKey, int level, byte[] capturedData, byte[] verifyTemplate, UsbDevice usbDevice) {

        if (91 != usbDevice.getProductId() || 1188 != usbDevice.getVendorId()) {
            return -1;
        }

        try {
            int status = provider.jniSetDecodingParameterForCmnKey();
            if (0 != status) {
                return -1;
            }

            byte[] maskBinary = provider.getSeed();
            byte[] commonComponentKey = CmnKeyHelper.decodeKey(encodedKey, maskBinary);
            if (null == commonComponentKey) {
                return -1;
            }

            status = provider.jniVerifyMatch(commonComponentKey, level, capturedData, verifyTemplate);
            if (0 != status) {
                return -1;
            }

            return provider.getVerifyResult();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Unlike the other two methods, this one reports failure by throwing H1ProviderException(-1)
     * and has no catch, so runtime exceptions from the provider or from key decoding reach the
     * caller.
     */
    public byte[] createTemplate(H1Provider provider, String[] encodedKey, byte[][] capturedData, UsbDevice usbDevice) throws H1ProviderException {
        if (91 != usbDevice.getProductId() || 1188 != usbDevice.getVendorId()) {
            throw new H1ProviderException(-1);
        }
        int status = provider.jniSetDecodingParameterForCmnKey();
        if (0 != status) {
            throw new H1ProviderException(-1);
        }

        byte[] maskBinary = provider.getSeed();
        byte[] commonComponentKey = CmnKeyHelper.decodeKey(encodedKey, maskBinary);
        if (null == commonComponentKey) {
            throw new H1ProviderException(-1);
        }

        status = provider.jniCreateTemplate(commonComponentKey, capturedData);
        if (0 != status) {
            throw new H1ProviderException(-1);
        }

        return provider.getCmnTemplateData();
    }

    /**
     * Returns null on any failure. A null key, null captured data or null templates are rejected
     * before the native call, and the ID check sits inside the try here.
     */
    public int[] identifyMatch(H1Provider provider, String[] encodedKey, int level, byte[] capturedData, byte[][] templates, UsbDevice usbDevice) {
        try {
            if (91 != usbDevice.getProductId() || 1188 != usbDevice.getVendorId()) {
                return null;
            }
            if (null == encodedKey || null == capturedData || null == templates) {
                return null;
            }

            int status = provider.jniSetDecodingParameterForCmnKey();
            if (0 != status) {
                return null;
            }

            byte[] maskBinary = provider.getSeed();
            byte[] commonComponentKey = CmnKeyHelper.decodeKey(encodedKey, maskBinary);
            if (null == commonComponentKey) {
                return null;
            }

            status = provider.jniIdentifyMatch(commonComponentKey, level, capturedData, templates);
            if (0 != status) {
                return null;
            }

            return provider.getIdentifyResult();
        } catch (Exception e) {
            return null;
        }
    }
}
