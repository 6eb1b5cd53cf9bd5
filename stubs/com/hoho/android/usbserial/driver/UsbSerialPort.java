// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// one serial port of a USB serial device, with the members the app calls.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.Closeable;
import java.io.IOException;
import java.util.EnumSet;

public interface UsbSerialPort extends Closeable {
    int DATABITS_5 = 5;
    int DATABITS_6 = 6;
    int DATABITS_7 = 7;
    int DATABITS_8 = 8;

    int STOPBITS_1 = 1;
    int STOPBITS_1_5 = 3;
    int STOPBITS_2 = 2;

    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;
    int PARITY_MARK = 3;
    int PARITY_SPACE = 4;

    enum ControlLine { RTS, CTS, DTR, DSR, CD, RI }

    /**
     * Claims the port's interface on a connection from UsbManager.openDevice. The port owns the
     * connection from now on and closes it in close().
     */
    void open(UsbDeviceConnection connection) throws IOException;

    @Override
    void close() throws IOException;

    /**
     * Waits for data from the device, timeout in ms (0 waits until data comes or the port closes).
     * Returns the number of bytes put into dest.
     */
    int read(byte[] dest, int timeout) throws IOException;

    /**
     * Sends all of src; each transfer waits at most timeout ms.
     */
    void write(byte[] src, int timeout) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    EnumSet<ControlLine> getControlLines() throws IOException;

    EnumSet<ControlLine> getSupportedControlLines() throws IOException;

    void setBreak(boolean value) throws IOException;
}
