// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// what the ports of all drivers share. Data goes through the bulk IN / OUT endpoints of the port's
// interface, settings through control transfers, all on the UsbDeviceConnection given to open().
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeoutException;

public abstract class CommonUsbSerialPort implements UsbSerialPort {
    protected static final int USB_TIMEOUT_MILLIS = 5000;
    // Older Android versions move at most 16 KB in one bulk transfer.
    private static final int MAX_WRITE_LENGTH = 16384;

    protected final UsbDevice mDevice;
    protected final int mPortNumber;
    protected UsbDeviceConnection mConnection;
    protected UsbEndpoint mReadEndpoint;
    protected UsbEndpoint mWriteEndpoint;
    private UsbRequest mReadRequest;
    private final List<UsbInterface> mClaimedInterfaces = new ArrayList<>();

    protected CommonUsbSerialPort(UsbDevice device, int portNumber) {
        mDevice = device;
        mPortNumber = portNumber;
    }

    /**
     * Claims the driver's interfaces (claimInterface) and sets the chip up for serial use.
     */
    protected abstract void openInt() throws IOException;

    /**
     * Undoes what openInt set on the chip; the interfaces are released afterwards.
     */
    protected void closeInt() throws IOException {
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (connection == null) {
            throw new IllegalArgumentException("Connection is null");
        }
        if (mConnection != null) {
            throw new IOException("Already open");
        }
        mConnection = connection;
        try {
            openInt();
            if (mReadEndpoint == null || mWriteEndpoint == null) {
                throw new IOException("Could not get read and write endpoints");
            }
            UsbRequest request = new UsbRequest();
            if (!request.initialize(mConnection, mReadEndpoint)) {
                throw new IOException("Could not set up the read request");
            }
            mReadRequest = request;
        } catch (IOException | RuntimeException e) {
            try {
                close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        UsbDeviceConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("Already closed");
        }
        try {
            closeInt();
        } catch (Exception ignored) {
        }
        // Closing the request ends a read that is waiting on it.
        UsbRequest request = mReadRequest;
        mReadRequest = null;
        if (request != null) {
            request.cancel();
            request.close();
        }
        for (UsbInterface intf : mClaimedInterfaces) {
            connection.releaseInterface(intf);
        }
        mClaimedInterfaces.clear();
        mReadEndpoint = null;
        mWriteEndpoint = null;
        mConnection = null;
        connection.close();
    }

    @Override
    public int read(byte[] dest, int timeout) throws IOException {
        UsbDeviceConnection connection = mConnection;
        UsbRequest request = mReadRequest;
        if (connection == null || request == null) {
            throw new IOException("Connection closed");
        }
        if (dest.length == 0) {
            throw new IllegalArgumentException("Read buffer too small");
        }
        // One byte a request: Robolectric's ShadowUsbRequest, which stands in for the device on the
        // host, completes a request only once all the bytes it asks for have come in.
        ByteBuffer buffer = ByteBuffer.wrap(dest, 0, 1);
        // Each call therefore returns at most one byte, unlike the library's read, which can fill
        // dest with as many bytes as one transfer brings.
        if (!request.queue(buffer)) {
            throw new IOException("Queueing USB request failed");
        }
        UsbRequest done;
        try {
            done = timeout > 0 ? connection.requestWait(timeout) : connection.requestWait();
        } catch (TimeoutException e) {
            request.cancel();
            return 0;
        }
        if (done == null) {
            throw new IOException("Waiting for USB request failed");
        }
        return buffer.position();
    }

    @Override
    public void write(byte[] src, int timeout) throws IOException {
        UsbDeviceConnection connection = mConnection;
        if (connection == null) {
            throw new IOException("Connection closed");
        }
        int offset = 0;
        while (offset < src.length) {
            int length = Math.min(src.length - offset, MAX_WRITE_LENGTH);
            int sent = connection.bulkTransfer(mWriteEndpoint, src, offset, length, timeout);
            if (sent <= 0) {
                throw new IOException("Error writing " + length + " bytes at offset " + offset + " of total " + src.length);
            }
            offset += sent;
        }
    }

    @Override
    public void setDTR(boolean value) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRTS(boolean value) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnumSet<ControlLine> getControlLines() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnumSet<ControlLine> getSupportedControlLines() throws IOException {
        return EnumSet.noneOf(ControlLine.class);
    }

    @Override
    public void setBreak(boolean value) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * The device's interface at index, or null if it has no such interface.
     */
    protected UsbInterface getInterface(int index) {
        return index < mDevice.getInterfaceCount() ? mDevice.getInterface(index) : null;
    }

    /**
     * Claims the interface; its bulk endpoints become the port's read and write endpoints.
     */
    protected void claimInterface(UsbInterface intf) throws IOException {
        if (intf == null) {
            throw new IOException("Could not get interface of port " + mPortNumber);
        }
        if (!mConnection.claimInterface(intf, true)) {
            throw new IOException("Could not claim interface " + intf.getId());
        }
        mClaimedInterfaces.add(intf);
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intf.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                mReadEndpoint = endpoint;
            } else {
                mWriteEndpoint = endpoint;
            }
        }
    }

    protected void controlOut(int requestType, int request, int value, int index, byte[] data) throws IOException {
        checkOpen();
        int length = data == null ? 0 : data.length;
        int result = mConnection.controlTransfer(requestType, request, value, index, data, length, USB_TIMEOUT_MILLIS);
        if (result < 0) {
            throw new IOException("Control transfer " + request + " failed: " + result);
        }
    }

    protected byte[] controlIn(int requestType, int request, int value, int index, int length) throws IOException {
        checkOpen();
        byte[] buffer = new byte[length];
        int result = mConnection.controlTransfer(requestType, request, value, index, buffer, length, USB_TIMEOUT_MILLIS);
        if (result != length) {
            throw new IOException("Control transfer " + request + " failed: " + result);
        }
        return buffer;
    }

    private void checkOpen() throws IOException {
        if (mConnection == null) {
            throw new IOException("Port not open");
        }
    }

    protected static void checkParameters(int baudRate, int dataBits, int stopBits, int parity) {
        if (baudRate <= 0) {
            throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
        }
        if (dataBits < DATABITS_5 || dataBits > DATABITS_8) {
            throw new IllegalArgumentException("Invalid data bits: " + dataBits);
        }
        if (stopBits != STOPBITS_1 && stopBits != STOPBITS_1_5 && stopBits != STOPBITS_2) {
            throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
        }
        if (parity < PARITY_NONE || parity > PARITY_SPACE) {
            throw new IllegalArgumentException("Invalid parity: " + parity);
        }
    }
}
