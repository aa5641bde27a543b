/*
 * Moves framed data over the device's bulk endpoints. open checks the IDs, requires one interface
 * with two bulk endpoints and opens a connection. writeBulk sends a command, and readFrame reads
 * one response frame as a length header, a payload of that length and a single status byte.
 * readFrame stores these in length, responseBuffer and statusByte, which getLength, readResponse
 * and getStatusByte read back. Failed writes and frame reads release the claimed interface.
 */
package fvas.app.common.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class UsbTransport{
    private UsbManager usbManager;
    public final int ERROR_NOT_OPEN = -2;
    public final int ERROR_TIMEOUT = -4;
    public final int ERROR_BUSY = -3;
    public final int ERROR_IO = -5;
    public final int ERROR_GENERIC = -1;
    /**
     * Set by readHeaderLength and read by readPayload; it is null until readFrame runs, so
     * getLength should be called only after a frame has been read.
     */
    public Integer length;
    public Byte statusByte;
    private UsbDeviceConnection connection;
    private UsbDevice usbDevice;
    private UsbEndpoint outEndpoint;
    private UsbEndpoint inEndpoint;
    public ByteBuffer responseBuffer;
    private final int TIMEOUT_MS = 1000;


    private final int MAX_FRAME_BITS = 8;
    private final int ENDPOINT_COUNT = 2;
    private final int INTERFACE_COUNT = 1;
    private final int CONFIG_COUNT = 1;
    private final int ALT_SETTING_COUNT = 1;


    private UsbInterface usbInterface;

    public UsbTransport(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        // Starts empty, so readResponse returns a zero-length array before any frame has been
        // read.
        this.responseBuffer = ByteBuffer.allocate(0);
    }

    public byte getStatusByte() {
        return statusByte;
    }

    /**
     * Widens a byte without sign extension, so (byte) 0xFF gives 255, not -1.
     */
    protected int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * The order of steps matters: checkInterface stores usbInterface, which findEndpoints then
     * scans, and the connection is opened last. UsbManager.openDevice returns null when the device
     * cannot be opened, for example without permission.
     */
    public int open(UsbDevice usbDevice) {
        if (91 != usbDevice.getProductId() || 1188 != usbDevice.getVendorId()) {
            return -1;
        }
        this.usbDevice = usbDevice;

        if (!checkInterface(this.usbDevice)) {
            return -1;
        }

        if (!findEndpoints(usbInterface)) {
            return -1;
        }

        connection = usbManager.openDevice(this.usbDevice);
        if (null == connection) {
            return -1;
        }
        return 0;
    }

    /**
     * Forces the claim, detaching a kernel driver if needed. Returns ERROR_NOT_OPEN before open
     * and ERROR_BUSY when the claim is refused.
     */
    public int claimInterface(byte[] bulkCommandBlock) {
        if (null == connection) {
            return ERROR_NOT_OPEN;
        }
        boolean forceClaim = true;
        if (!connection.claimInterface(usbInterface, forceClaim)) {
            return ERROR_BUSY;
        }
        return 0;
    }

    /**
     * Succeeds only when the transfer count equals length exactly; a short transfer or a negative
     * error result both give false.
     */
    protected final boolean bulkTransfer(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        int sent = connection.bulkTransfer(endpoint, buffer, length, timeout);

        if (sent != length) {
            return false;
        }

        return true;
    }

    /**
     * Every endpoint must be bulk; the OUT endpoint is kept as outEndpoint and the other as
     * inEndpoint.
     */
    protected boolean findEndpoints(UsbInterface usbInterface) {
        if (ENDPOINT_COUNT != usbInterface.getEndpointCount()) {
            return false;
        }

        for (int endpointIndex = 0; endpointIndex < usbInterface.getEndpointCount(); endpointIndex++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(endpointIndex);

            if (UsbConstants.USB_ENDPOINT_XFER_BULK != endpoint.getType()) {
                return false;
            }

            if (UsbConstants.USB_DIR_OUT == endpoint.getDirection()) {
                outEndpoint = endpoint;
            } else {
                inEndpoint = endpoint;
            }
        }
        return true;
    }

    /**
     * Requires exactly one interface, takes interface 0 and keeps it in usbInterface for the later
     * claim and release calls.
     */
    protected boolean checkInterface(UsbDevice usbDevice) {
        if (INTERFACE_COUNT != usbDevice.getInterfaceCount()) {
            return false;
        }
        usbInterface = usbDevice.getInterface(0);
        if (ENDPOINT_COUNT == usbInterface.getEndpointCount()) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends the whole array with a 1000 ms timeout. On failure the interface is released, so it
     * must be claimed again before a retry.
     */
    public final boolean writeBulk(byte[] cbw) {
        boolean result = bulkTransfer(connection, outEndpoint, cbw, cbw.length, 1000);
        if (false == result) {
            connection.releaseInterface(usbInterface);
        }
        return result;
    }

    /**
     * rewind moves the position to 0, so the copy covers the whole buffer up to its limit, which
     * after readPayload equals length.
     */
    public byte[] readResponse() {
        ((Buffer) responseBuffer).rewind();
        byte[] response = new byte[responseBuffer.limit()];
        responseBuffer.get(response);
        return response;
    }

    public int getLength() {
        return length;
    }

    /**
     * Requires a successful open, because connection is set only there.
     */
    public void close() {
        connection.close();
    }

    /**
     * Reads the single status byte that ends a frame.
     */
    protected final boolean readStatus() {
        byte[] csw = new byte[1];
        if (!bulkTransfer(connection, inEndpoint, csw, 1, 1000)) {
            return false;
        }
        statusByte = csw[0];
        return true;
    }

    /**
     * A zero length is a valid empty payload. Longer payloads are read in chunks of the endpoint's
     * maximum packet size: length 150 with 64-byte packets reads 64, 64 and 22 bytes, while remain
     * goes 150, 86, 22, -42.
     */
    protected final boolean readPayload() {
        int packetSize = 0;

        if (0 == length) {
            return true;
        }
        responseBuffer = ByteBuffer.allocate(length);

        packetSize = inEndpoint.getMaxPacketSize();
        if (length <= packetSize) {
            byte[] cbw = new byte[length];
            if (false == bulkTransfer(connection, inEndpoint, cbw, length, 1000)) {
                return false;
            }
            responseBuffer.put(cbw);
        } else {
            int remain = length;
            while (remain > 0) {
                int read = remain < packetSize ? remain : packetSize;
                byte[] cbw = new byte[read];
                if (false == bulkTransfer(connection, inEndpoint, cbw, read, 1000)) {
                    return false;
                }
                responseBuffer.put(cbw);
                remain = remain - packetSize;
            }
        }
        return true;
    }

    protected final boolean readHeaderLength() {
        byte[] cbw = new byte[1];
        if (!bulkTransfer(connection, inEndpoint, cbw, 1, TIMEOUT_MS)) {
            return false;
        }
        byte firstByte = cbw[0];
        Integer len = 0;
        // High bit clear: the byte is the length itself; set: the low 7 bits give the count of big-endian length bytes
        if (0 == (firstByte & 0x80)) {
            // A short-form header such as 0x05 means a 5-byte payload, so this form covers lengths
            // 0 to 127.
            len = toUnsigned(firstByte);
        } else {
            // Long form: a header of 0x82 followed by 0x01 0x2C means two length bytes, giving (1
            // << 8) + 44 = 300.
            int lengthByteCount = firstByte & 0x7F;

            cbw = new byte[lengthByteCount];
            if (!bulkTransfer(connection, inEndpoint, cbw, lengthByteCount, 1000)) {
                return false;
            }

            int value = 0;
            int index = 0;

            for (; index < lengthByteCount; index++) {
                if (0 == index) {
                    value = toUnsigned(cbw[index]);
                } else {
                    // Stops before the shift could overflow an int; a value above
                    // Integer.MAX_VALUE >> 8 would lose its high bits, so such a header fails the
                    // read.
                    if (value > (Integer.MAX_VALUE >> 8)) {
                        return false;
                    }
                    value = (value << 8) + toUnsigned(cbw[index]);
                }
            }
            len = value;
        }
        this.length = len;
        return true;
    }

    /**
     * Resets first so that a failed step cannot leave the previous frame's length, payload or
     * status behind. The three steps short-circuit, and any failure releases the interface.
     */
    public final boolean readFrame() {
        length = 0;
        responseBuffer = ByteBuffer.allocate(0);
        statusByte = 0;
        if (readHeaderLength() && readPayload() && readStatus()) {
            return true;
        } else {
            connection.releaseInterface(usbInterface);
            return false;
        }
    }

    /**
     * Requires open to have set connection; releases the interface claimed through claimInterface.
     */
    public void release() {
        connection.releaseInterface(usbInterface);
    }
}
