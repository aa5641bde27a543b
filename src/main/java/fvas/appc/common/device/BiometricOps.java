/*
 * Turns captured data into templates and runs identify matching through an S100CProvider, reading
 * each result back from the provider's getters after a native call returns 0. The build methods
 * store the given provider in a field before calling the private helpers, because createTemplate
 * reads that field, while identify takes the provider as a parameter. Every public method except
 * buildSignedTemplate first requires the UsbDevice to report product ID 1 and vendor ID 11756, and
 * returns null otherwise. Provider failures are printed and become a null return.
 */
package fvas.appc.common.device;

import android.hardware.usb.UsbDevice;

import fvas.appc.common.e.H1ProviderException;
import fvas.lib.s100cprovider.S100CDevice;
import fvas.lib.s100cprovider.S100CProvider;

import java.security.MessageDigest;

public class BiometricOps {
    private S100CProvider provider;
    private S100CDevice device;

    public BiometricOps() {

    }

    /**
     * Copies data from offset to the end into a new array, so 564 bytes with offset 64 give the
     * last 500; null data gives null, and an offset past data.length throws
     * NegativeArraySizeException.
     */
    private byte[] stripHeader(byte[] data, int offset) {
        int[] table = new int[]{10, 78, 90, 55, 44, 66, 12, 78, 0, 0};
        if (data != null) {
            byte[] toSend = new byte[(data.length - offset)];
            System.arraycopy(data, offset, toSend, 0, toSend.length);
            return toSend;
        } else {
            return null;
        }
    }

    /**
     * A nonzero code from jniCreateTemplateGb becomes H1ProviderException(-1), otherwise the
     * template is read back from the provider; null input throws NullPointerException instead,
     * which only buildSignedTemplate catches.
     */
    private byte[] createTemplate(byte[][] resultTemplateData, int quality) throws
            H1ProviderException {
        if (resultTemplateData == null) {
            throw new NullPointerException("null");
        }

        if (provider.jniCreateTemplateGb(resultTemplateData, quality) != 0) {
            throw new H1ProviderException(-1);
        }

        return provider.getResultTemplateData();
    }

    /**
     * After a successful creation, copies the provider's quality into Quality[0], so Quality needs
     * at least one element.
     */
    private byte[] createTemplateAndQuality(byte[][] resultTemplateData, int quality, int[] Quality) throws
            H1ProviderException {
        createTemplate(resultTemplateData, quality);
        Quality[0] = provider.getQuality();
        return provider.getResultTemplateData();
    }

    /**
     * Also copies the provider's selected number into selectedNum[0]; both output arrays need at
     * least one element.
     */
    private byte[] createEnrollTemplate(byte[][] resultTemplateData, int quality, int[] selectedNum, int[] Quality) throws
            H1ProviderException {
        createTemplateAndQuality(resultTemplateData, quality, Quality);
        selectedNum[0] = provider.getSelectedNum();
        Quality[0] = provider.getQuality();
        return provider.getResultTemplateData();
    }

    /**
     * Matching does not depend on an earlier build call because the provider comes in as a
     * parameter; after code 0 from jniIdentifyMatchGb the provider's identify result array is
     * returned as is.
     */
    private int[] identify(int quality, byte[] capturedData, byte[][] resultTemplateData, S100CProvider provider) throws
            H1ProviderException {
        if (capturedData == null) {
            throw new NullPointerException("re");
        }

        if (resultTemplateData == null) {
            throw new NullPointerException("en");
        }

        if (provider.jniIdentifyMatchGb(quality, capturedData, resultTemplateData) != 0) {
            throw new H1ProviderException(-1);
        }

        long startTime = System.currentTimeMillis();

        int[] selectNumber = provider.getIdentifyResult();
        return selectNumber;
    }

    /**
     * Creates a level-2 template, puts it after a 64-byte block, and stripHeader cuts exactly that
     * many bytes, so a 500-byte template becomes 564 bytes and then 500 again. Any exception,
     * including one from null input, leaves resultTemplate null, so null is returned.
     */
    public byte[] buildSignedTemplate(byte[][] resultTemplateData, int[] Quality, S100CProvider provider, S100CDevice device, UsbDevice usbDevice, long timestamp) {
        this.provider = provider;
        this.device = device;
        Long startTime = Long.valueOf(System.currentTimeMillis());
        byte[] resultTemplate = null;
        byte[] reservedKey = new byte[64]; // placeholder key
        byte[] temp = new byte[64]; // placeholder key
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] resultTemplate2 = createTemplateAndQuality(resultTemplateData, 2, Quality);
            digest.update(temp);
            byte[] hashValue = digest.digest();

            resultTemplate = new byte[temp.length + resultTemplate2.length];
            System.arraycopy(temp, 0, resultTemplate, 0, temp.length);
            System.arraycopy(resultTemplate2, 0, resultTemplate, temp.length, resultTemplate2.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stripHeader(resultTemplate, temp.length);
    }

    /**
     * Creates a template at level 2 and fills Quality[0].
     */
    public byte[] buildVerifyTemplate(byte[][] resultTemplateData, int[] Quality, S100CProvider provider, UsbDevice usbDevice) {
        this.provider = provider;
        if (1 == usbDevice.getProductId() && 11756 == usbDevice.getVendorId()) {
            try {
                return createTemplateAndQuality(resultTemplateData, 2, Quality);
            } catch (H1ProviderException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates at level 1 and fills selectedNum[0] and Quality[0].
     */
    public byte[] buildEnrollTemplate(byte[][] resultTemplateData, int[] selectedNum, int[] Quality, S100CProvider provider, UsbDevice usbDevice) {
        this.provider = provider;
        if (1 == usbDevice.getProductId() && 11756 == usbDevice.getVendorId()) {
            try {
                return createEnrollTemplate(resultTemplateData, 1, selectedNum, Quality);
            } catch (H1ProviderException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public int[] matchIdentify(int quality, byte[] capturedData, byte[][] resultTemplateData, S100CProvider provider, UsbDevice usbDevice) {

        if (1 == usbDevice.getProductId() && 11756 == usbDevice.getVendorId()) {
            try {
                return identify(quality, capturedData, resultTemplateData, provider);
            } catch (H1ProviderException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates twice: the level-3 template is kept and returned, while the level-2 creation only
     * fills Quality[0].
     */
    public byte[] buildGetTemplate(byte[][] resultTemplateData, int[] Quality, S100CProvider provider, UsbDevice usbDevice) {
        this.provider = provider;
        if (1 == usbDevice.getProductId() && 11756 == usbDevice.getVendorId()) {
            try {
                byte[] createTemplate = createTemplate(resultTemplateData, 3);
                createTemplateAndQuality(resultTemplateData, 2, Quality);
                return createTemplate;
            } catch (H1ProviderException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same steps as matchIdentify; the provider is passed through to identify and not stored.
     */
    public int[] matchVerify(int quality, byte[] capturedData, byte[][] resultTemplateData, S100CProvider provider, UsbDevice usbDevice) {
        if (1 == usbDevice.getProductId() && 11756 == usbDevice.getVendorId()) {
            try {
                return identify(quality, capturedData, resultTemplateData, provider);
            } catch (H1ProviderException ex) {
                ex.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
