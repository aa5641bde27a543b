/*
 * Moves framed data over a device's bulk endpoints. open accepts only a device with exactly one
 * interface holding two bulk endpoints, assigns the OUT one to writing and the other to reading,
 * and opens a connection; claimInterface then claims that interface. readFrame receives a length
 * header, that many payload bytes and a trailing status byte, leaving them in the public buffer,
 * payloadLength and status fields for drainBuffer, getPayloadLength and getStatus. A failed write
 * or frame read releases the interface.
 */
package fvas.appc.common.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.ByteBuffer;

public class UsbChannel {
    public ByteBuffer buffer;
    public Byte status;
    public Integer payloadLength;
    private UsbDeviceConnection connection;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private UsbInterface usbInterface;

    /**
     * Milliseconds per bulk transfer, so a chunked payload may wait up to one second per chunk.
     */
    private final int timeout = 1000;
    private final int headerBits = 8; // bits per byte of the length header
    /**
     * open reports every failure as errGeneric; claimInterface returns errNotConnected or
     * errClaimFailed.
     */
    public final int errNotConnected = -2;
    public final int errClaimFailed = -4;
    public final int errNoEndpoints = -3;
    public final int errUnknown = -5;
    public final int errGeneric = -1;

    /**
     * Matches UsbConstants.USB_ENDPOINT_XFER_BULK, which is 2.
     */
    private final int bulkType = 2;
    private final int directionIn = 1;

    /**
     * Compared with the interface count, so exactly one interface is accepted; interfaceIndex - 1
     * selects interface 0.
     */
    private final int configIndex = 1;
    private final int interfaceIndex = 1;

    public UsbChannel(UsbManager usbMngr, UsbDevice usbDvice) {
        usbManager = usbMngr;
        usbDevice = usbDvice;
        // Starts empty, so drainBuffer before any frame returns a zero-length array.
        buffer = ByteBuffer.allocate(0);
    }

    protected int toUnsigned(byte number) {
        // Masks the sign extension, so (byte) 0x90, which is -112, gives 144.
        return number & 0xff;
    }

    /**
     * status stays null until readFrame runs, so an earlier call fails when unboxing.
     */
    public byte getStatus() {
        return status;
    }

    public int open(UsbDevice usbDvice) {
        usbDevice = usbDvice;
        // checkDevice must run first because it sets usbInterface, which selectEndpoints reads;
        // the connection is opened only after both checks pass.
        if (!checkDevice(usbDevice)) {
            return errGeneric;
        }

        if (!selectEndpoints(usbInterface)) {
            return errGeneric;
        }

        connection = usbManager.openDevice(usbDevice);
        if (connection == null) {
            return errGeneric;
        }

        return 0;
    }

    public int claimInterface(byte[] fwBuffer) {
        if (connection == null) {
            return errNotConnected;
        }

        // force=true lets Android detach a kernel driver holding the interface. 0 is returned
        // when the claim succeeds.
        if (!connection.claimInterface(usbInterface, true)) {
            return errClaimFailed;
        }
        return 0;
    }

    /**
     * Bulk transfer helper.
     */
    protected final boolean bulkTransfer(UsbDeviceConnection conn, UsbEndpoint endpoint, byte[] buffer, int length, int millis) {
        // Android's bulkTransfer returns the byte count moved or a negative value on error, and
        // both fail the test below unless they equal length.
        int result = conn.bulkTransfer(endpoint, buffer, length, millis);

        // A short transfer is a failure, so a frame is never padded with zeros.
        if (result != length) {
            return false;
        }
        return true;
    }

    protected boolean selectEndpoints(UsbInterface intFace) {

        // Requires exactly two endpoints, both bulk; the OUT endpoint becomes writeEndpoint and
        // the other readEndpoint.
        if (intFace.getEndpointCount() != 2) {
            return false;
        }

        for (int i = 0; i < intFace.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intFace.getEndpoint(i);
            if (endpoint.getType() == bulkType) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    writeEndpoint = endpoint;
                } else {
                    readEndpoint = endpoint;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    protected boolean checkDevice(UsbDevice usbDvice) {
        if (configIndex != usbDvice.getInterfaceCount()) {
            return false;
        }

        usbInterface = usbDvice.getInterface(interfaceIndex - 1);
        if (2 != usbInterface.getEndpointCount()) {
            return false;
        }
        return true;
    }

    public final boolean writeBytes(byte[] buffer) {
        // The whole array is sent in one transfer; on failure the interface is released, so it
        // must be claimed again before more transfers.
        boolean success = bulkTransfer(connection, writeEndpoint, buffer, buffer.length, timeout);

        if (!success) {
            connection.releaseInterface(usbInterface);
        }

        return success;
    }

    public byte[] drainBuffer() {
        // After the puts the position sits at the end, so without rewind get would throw
        // BufferUnderflowException; the limit equals payloadLength, so 5 payload bytes give a
        // 5-byte array.
        buffer.rewind();
        int limit = buffer.limit();
        byte[] ret = new byte[limit];
        buffer.get(ret);

        return ret;
    }

    public int getPayloadLength() {
        // payloadLength is null until readFrame or readHeader sets it, so an earlier call fails
        // when unboxing.
        return payloadLength;
    }

    public void close() {
        // Closes the connection only; the interface is not released here.
        connection.close();
    }

    protected final boolean readStatus() {
        byte[] buf = new byte[1];
        if (!bulkTransfer(connection, readEndpoint, buf, buf.length, timeout)) {
            return false;
        }

        // Kept as the frame's trailing status byte, read after the payload.
        status = buf[0];

        return true;
    }

    protected final boolean readPayload() {
        // A zero length leaves the empty buffer that readFrame set up.
        if (payloadLength == 0) {
            return true;
        }

        buffer = ByteBuffer.allocate(payloadLength);
        int maxPacketSize = readEndpoint.getMaxPacketSize();
        if (payloadLength <= maxPacketSize) {
            byte[] buf = new byte[payloadLength];
            if (!bulkTransfer(connection, readEndpoint, buf, payloadLength, timeout)) {
                return false;
            }
            buffer.put(buf);
        } else {
            // Reads in chunks of the endpoint's maximum packet size: 150 bytes with a 64-byte
            // maximum are read as 64, 64 and 22, and the counter goes 150, 86, 22, -42, ending the
            // loop.
            int bufRemaining = payloadLength;
            byte[] buf;
            while (bufRemaining > 0) {
                if (bufRemaining < maxPacketSize) {
                    buf = new byte[bufRemaining];
                } else {
                    buf = new byte[maxPacketSize];
                }

                if (!bulkTransfer(connection, readEndpoint, buf, buf.length, timeout)) {
                    return false;
                }
                buffer.put(buf);
                bufRemaining -= maxPacketSize;
            }
        }

        return true;
    }

    protected final boolean readHeader() {
        byte[] headerLength = new byte[1];
        if (!bulkTransfer(connection, readEndpoint, headerLength, headerLength.length,
                timeout)) {
            return false;
        }

        // With the high bit clear the byte itself is the length, 0 to 127; with it set, the low
        // seven bits count the big-endian length bytes that follow, so 0x82 0x01 0x2C gives 300.
        if ((headerLength[0] & 0x80) != 0) {
            int headerBytesToRead = (headerLength[0] & 0x7F);
            byte[] header = new byte[headerBytesToRead];
            if (!bulkTransfer(connection, readEndpoint, header, headerBytesToRead, timeout)) {
                return false;
            }

            int length = 0;
            for (int i = 0; i < headerBytesToRead; ++i) {
                if (i == 0) {
                    length = toUnsigned(header[i]);
                } else {
                    // Stops before the shift by headerBits could overflow an int, so a header that
                    // is too long fails the frame rather than wrapping.
                    if (length > (Integer.MAX_VALUE >> headerBits)) {
                        return false;
                    }
                    length = (length << headerBits) + toUnsigned(header[i]);
                }
            }
            payloadLength = length;
        } else {
            payloadLength = (int) headerLength[0];
        }

        return true;
    }

    public final boolean readFrame() {
        // Resetting all three results first keeps values from an earlier frame from surviving a
        // failed read.
        payloadLength = 0;
        buffer = ByteBuffer.allocate(0);

        status = 0;

        // Short-circuit order keeps the wire order of header, payload, status; any failure
        // releases the interface.
        if (readHeader() && readPayload() && readStatus()) {
            return true;
        }

        connection.releaseInterface(usbInterface);
        return false;
    }

    public void releaseInterface() {
        connection.releaseInterface(usbInterface);
    }
}
