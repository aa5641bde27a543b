/*
 * Wraps one USB device for the app. open connects the transport and the native device; capture,
 * readSerialNumber and the status helpers use that connection; closeDevice tears it down; and the
 * matching calls forward to H1Matcher with the same provider and device. The provider and matcher
 * last as long as the object, while device is set by open and cleared on failure or close, so
 * calls that need the device require a successful open first. Most methods report failure as -1 or
 * null rather than throwing.
 */
package fvas.app.common.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import fvas.app.common.e.H1ProviderException;
import fvas.lib.h1provider.H1Device;
import fvas.lib.h1provider.H1Provider;

public class ProviderUtil {
    private H1Provider provider;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private H1Device device;
    private UsbTransport transport;
    private H1Matcher matcher;

    private static final String[] LEVEL_NAMES = new String[]{"low", "middlelow", "middle", "middlehigh", "high"};

    public ProviderUtil(UsbManager usbManager, UsbDevice usbDevice) {
        this.provider = new H1Provider();
        this.matcher = new H1Matcher();
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    /**
     * Turns a non-zero native status into H1ProviderException, so the status helpers stop at the
     * first command that fails.
     */
    private void sendBuzzerCommand(byte mode, byte time, byte repeat) throws H1ProviderException {
        if (0 != provider.jniControlBuzzer(device, mode, time, repeat)) {
            throw new H1ProviderException(-1);
        }
    }

    private void sendLedCommand(byte mode, byte color, byte period, byte duration) throws H1ProviderException {
        if (0 != provider.jniControlLed(device, mode, color, period, duration)) {
            throw new H1ProviderException(-1);
        }
    }

    /**
     * Maps the native cancel status to 0 on success and -1 otherwise.
     */
    public int cancel() {
        boolean status = 0 == provider.jniCancel();
        if (!status) {
            return -1;
        }
        return 0;
    }

    /**
     * Clears the provider's captured data first so that getCapturedData reflects only this
     * capture; a non-zero status or any exception gives null.
     */
    public byte[] capture(int timeout) {
        try {
            provider.setCapturedData(null);

            int status = provider.jniCapture(device, timeout);
            if (0 != status) {
                return null;
            }

            return provider.getCapturedData();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns -1 unless open has succeeded and left device and transport set.
     */
    public int closeDevice() {
        if (null == device) {
            return -1;
        }
        if (null == provider) {
            return -1;
        }
        if (null == transport) {
            return -1;
        }
        // The transport is closed and device cleared even when the native close reports an error,
        // so the status only decides the return value.
        int status = provider.jniCloseDevice(device);
        transport.close();
        device = null;
        if (0 != status) {
            return -1;
        }
        return 0;
    }

    public int[] identifyMatch(String[] encodedKey, int level, byte[] capturedData, byte[][] templates) {
        return matcher.identifyMatch(provider, encodedKey, level, capturedData, templates, usbDevice);
    }

    /**
     * Returns the transport's status if the USB side fails, or -1 if the native open fails or
     * throws. In both cases device is cleared, and after a native failure the transport connection
     * is closed as well.
     */
    public int open() {
        device = new H1Device(usbManager, usbDevice);
        transport = device.getTransport();
        int status = 0;
        int result = 0;

        status = transport.open(usbDevice);
        if (0 != status) {
            device = null;
            return status;
        }

        try {
            if (0 != provider.jniOpenDevice(device)) {
                result = -1;
            }
        } catch (Exception e) {
            result = -1;
        }
        if (0 != result) {
            transport.close();
            device = null;
        }
        return result;
    }

    /**
     * Clears the stored serial number, reads it natively and returns getSerialNumber only on a
     * zero status; otherwise it returns null.
     */
    public String readSerialNumber() {
        provider.setH1SerialNumber(null);

        boolean status = 0 == provider.jniReadSerialNumber(device, null);
        if (!status) {
            return null;
        }

        return provider.getSerialNumber();
    }

    /**
     * Each status helper first sends LED mode 0x03 with zero arguments and then its own LED and
     * buzzer settings; the first failed command is printed and the remaining commands are skipped.
     */
    public void setStatusOne() {
        try {
            sendLedCommand((byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00);
            sendLedCommand((byte) 1, (byte) 0x01, (byte) 0x00, (byte) 0x00);
            sendBuzzerCommand((byte) 2, (byte) 0x40, (byte) 0x02);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as setStatusOne, but with LED mode 2 and a buzzer repeat of 1.
     */
    public void setStatusThree() {
        try {
            sendLedCommand((byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00);
            sendLedCommand((byte) 2, (byte) 0x01, (byte) 0x00, (byte) 0x00);
            sendBuzzerCommand((byte) 2, (byte) 0x00, (byte) 0x01);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from setStatusThree only in the buzzer time byte, 0x80 instead of 0x00.
     */
    public void setStatusTwo() {
        try {
            sendLedCommand((byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00);
            sendLedCommand((byte) 2, (byte) 0x01, (byte) 0x00, (byte) 0x00);
            sendBuzzerCommand((byte) 2, (byte) 0x80, (byte) 0x01);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the two LED commands, with period and duration 0x4b, and no buzzer command.
     */
    public void setStatusZero() {
        try {
            sendLedCommand((byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00);
            sendLedCommand((byte) 2, (byte) 0x02, (byte) 0x4b, (byte) 0x4b);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints any H1ProviderException from template creation and returns null; other runtime
     * exceptions still propagate.
     */
    public byte[] toGetEnrollTemplate(String[] encodedKey, byte[][] capturedData) {
        try {
            return matcher.createTemplate(provider, encodedKey, capturedData, usbDevice);
        } catch (H1ProviderException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the same decoding steps as H1Matcher, without the USB ID check or any native matching,
     * and returns 0 only when decodeKey yields bytes.
     */
    public int validateCmnKey(String[] encodedKey) {
        int status = 0;

        status = provider.jniSetDecodingParameterForCmnKey();
        if (0 != status) {
            return -1;
        }

        byte[] maskBinary = provider.getSeed();
        byte[] decodedKey = CmnKeyHelper.decodeKey(encodedKey, maskBinary);
        if (null == decodedKey) {
            return -1;
        } else {
            return 0;
        }
    }

    public int verifyMatch(String[] encodedKey, int level, byte[] capturedData, byte[] verifyTemplate) {
        return matcher.verifyMatch(provider, encodedKey, level, capturedData, verifyTemplate, usbDevice);
    }
}
