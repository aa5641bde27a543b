/*
 * Drives one USB device through an S100CProvider: open builds the S100CDevice, opens its
 * UsbChannel and then the native device, and later calls use that device until closeDevice clears
 * it. Serial and firmware reads, capture, cancel and LED and buzzer control call the provider
 * directly, while template building and matching go to a BiometricOps together with the provider
 * and UsbDevice. Native nonzero codes mostly come back as -1, null, 0 or a printed exception;
 * fetchSerialNumber and fetchFirmwareNumber throw instead.
 */
package fvas.appc.common.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import fvas.appc.common.e.H1ProviderException;
import fvas.lib.s100cprovider.S100CDevice;
import fvas.lib.s100cprovider.S100CProvider;

public class CProviderUtil {
    private S100CProvider provider;
    private UsbChannel channel;
    /**
     * Non-null only between a successful open and closeDevice; a failed open also clears it.
     */
    private S100CDevice device;
    private BiometricOps matcher;
    private UsbDevice usbDevice;
    private UsbManager usbManager;

    public CProviderUtil(UsbManager manager, UsbDevice device) {
        this.provider = new S100CProvider();
        this.matcher = new BiometricOps();
        this.usbManager = manager;
        this.usbDevice = device;
    }

    /**
     * Leaves the matcher and the USB handles null, so the template and match methods, which call
     * the matcher, need the two-argument constructor.
     */
    public CProviderUtil() {
        this.provider = new S100CProvider();
    }

    /**
     * Sends to this.device, so open must have succeeded first; a nonzero native code becomes
     * H1ProviderException(-1), as in controlLed.
     */
    private void controlBuzzer(byte a, byte b, byte c) throws H1ProviderException {
        int result = this.provider.jniControlBuzzer(this.device, a, b, c);
        if (result != 0) {
            throw new H1ProviderException(-1);
        }
    }

    private void controlLed(byte a, byte b, byte c, byte d) throws H1ProviderException {
        int result = this.provider.jniControlLed(this.device, a, b, c, d);
        if (result != 0) {
            throw new H1ProviderException(-1);
        }
    }

    public String fetchSerialNumber() throws H1ProviderException {
        // The provider's serial value is set to null before the native read, and the result is
        // read back from the provider rather than from the return code.
        this.provider.setS100CSerialNumber(null);
        int result = this.provider.jniReadSerialNumber(this.device, null);
        if (result != 0) {
            throw new H1ProviderException(-1);
        }
        return this.provider.getSerialNumber();
    }

    public String fetchFirmwareNumber() throws H1ProviderException {
        this.provider.setS100CFirmwareNumber(null);
        int result = this.provider.jniReadFirmwareNumber(this.device, null);
        if (result != 0) {
            throw new H1ProviderException(-1);
        }
        return this.provider.getFirmwareNumber();
    }

    public int cancel() {
        return this.provider.jniCancel() != 0 ? -1 : 0;
    }

    /**
     * The captured value is cleared first; a nonzero code from jniCapture returns null, otherwise
     * the provider's captured data.
     */
    public byte[] capture(int i) {
        this.provider.setCapturedData(null);
        if (this.provider.jniCapture(this.device, i) != 0) {
            return null;
        }
        return this.provider.getCapturedData();
    }

    /**
     * Returns -1 when not open, so a second close gives -1. The channel is closed and the device
     * cleared even when the native close fails.
     */
    public int closeDevice() {
        if (this.device == null) {
            return -1;
        }
        int value = this.provider.jniCloseDevice(this.device);
        this.channel.close();
        this.device = null;
        return value != 0 ? -1 : 0;
    }

    /**
     * Goes to BiometricOps.matchVerify and returns its result array, or null for another device or
     * a provider failure.
     */
    public int[] identifyMatch(int quality, byte[] capturedData, byte[][] templates) {
        return this.matcher.matchVerify(quality, capturedData, templates, this.provider, this.usbDevice);
    }

    public int open() {
        this.device = new S100CDevice(this.usbManager, this.usbDevice);
        this.channel = this.device.getTransport();
        int value = this.channel.open(this.usbDevice);
        // A channel error code is returned unchanged, for example errGeneric (-1) from
        // UsbChannel.open.
        if (value != 0) {
            this.device = null;
            return value;
        }
        try {
            // An exception from the native open is swallowed and handled like a nonzero code.
            if (this.provider.jniOpenDevice(this.device) == 0) {
                return 0;
            }
        } catch (Exception ex) {
        }
        // Nothing closes a failed open later, so the channel is closed and device cleared here.
        this.channel.close();
        this.device = null;
        return -1;
    }

    public String readSerialNumber() {
        try {
            // Gives "serial;firmware", or null if either read fails; the firmware is not read when
            // the serial read fails.
            return fetchSerialNumber() + ";" + fetchFirmwareNumber();
        } catch (H1ProviderException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The first command that fails skips the rest of the method, and the failure is only printed;
     * the other status methods behave the same.
     */
    public void setStatusFour() {
        try {
            controlLed((byte) 3, (byte) 0, (byte) 0, (byte) 0);
            controlLed((byte) 2, (byte) 1, (byte) 0, (byte) 0);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    public void setStatusOne() {
        try {
            controlLed((byte) 3, (byte) 0, (byte) 0, (byte) 0);
            controlLed((byte) 3, (byte) 1, (byte) 0, (byte) 0);
            controlBuzzer((byte) 2, (byte) 64, (byte) 2);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    public void setStatusThree() {
        try {
            controlLed((byte) 3, (byte) 0, (byte) 21, (byte) 21);
            controlLed((byte) 1, (byte) 2, (byte) 21, (byte) 21);
            controlBuzzer((byte) 2, (byte) -1, (byte) 2);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    public void setStatusTwo() {
        try {
            controlLed((byte) 3, (byte) 0, (byte) 0, (byte) 0);
            controlLed((byte) 2, (byte) 1, (byte) 0, (byte) 0);
            controlBuzzer((byte) 2, (byte) 0, (byte) 3);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    public void setStatusZero() {
        try {
            controlLed((byte) 3, (byte) 0, (byte) 21, (byte) 50);
            controlLed((byte) 2, (byte) 2, (byte) 21, (byte) 50);
            controlBuzzer((byte) 2, (byte) 0, (byte) 2);
        } catch (H1ProviderException e) {
            e.printStackTrace();
        }
    }

    public byte[] toBiometricBitmap(byte[][] templateData, int[] quality) {
        // Returns the level-3 template from buildGetTemplate, with quality[0] filled from a
        // level-2 creation.
        return this.matcher.buildGetTemplate(templateData, quality, this.provider, this.usbDevice);
    }

    public byte[] toGetEnrollTemplate(byte[][] templateData, int[] quality, int[] selectedNum) {
        // selectedNum and quality are passed in BiometricOps' parameter order, which differs from
        // this method's.
        return this.matcher.buildEnrollTemplate(templateData, selectedNum, quality, this.provider, this.usbDevice);
    }

    public byte[] toGetVerifyTemplate(byte[][] templateData, int[] quality) {
        return this.matcher.buildVerifyTemplate(templateData, quality, this.provider, this.usbDevice);
    }

    public byte[] toVerifyTemplate(byte[][] templateData, int[] quality, long timestamp) {
        // Uses this.device, so it belongs after open; buildSignedTemplate runs without the device
        // ID check.
        return this.matcher.buildSignedTemplate(templateData, quality, this.provider, this.device, this.usbDevice, timestamp);
    }

    public int verifyMatch(int property, byte[] capturedData, byte[] template) {
        // The one template is wrapped in an array; any non-null, non-empty result counts as a
        // match, so {0} gives 1 and null or {} gives 0.
        byte[][] templates = {template};
        int[] result = this.matcher.matchIdentify(property, capturedData, templates, this.provider, this.usbDevice);
        return (result == null || result.length <= 0) ? 0 : 1;
    }
}
