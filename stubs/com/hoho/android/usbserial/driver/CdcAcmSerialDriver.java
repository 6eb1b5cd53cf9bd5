// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for USB CDC ACM devices (the standard USB serial class), one port per CDC data interface.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int USB_SUBCLASS_ACM = 2;
    private static final int REQUEST_TYPE_CLASS_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int SEND_BREAK = 0x23;

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
        int dataInterfaces = 0;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                dataInterfaces++;
            }
        }
        for (int port = 0; port < Math.max(1, dataInterfaces); port++) {
            mPorts.add(new CdcAcmSerialPort(device, port));
        }
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return mPorts;
    }

    /**
     * Boards known to show up as CDC ACM: Arduino, ST (Virtual COM Port), Raspberry Pi (Pico).
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        // The stub's table is short: the real usb-serial-for-android driver lists further vendors
        // and product IDs, such as Atmel LUFA and ARM mbed boards. A device that matches only
        // through one of those entries finds no match in this map.
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x2341, new int[]{0x0001, 0x0010, 0x0042, 0x0043, 0x8036});
        devices.put(0x0483, new int[]{0x5740});
        devices.put(0x2E8A, new int[]{0x0005, 0x000A});
        return devices;
    }

    /**
     * True if the device has a communications interface of the ACM subclass.
     */
    static boolean probe(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && intf.getInterfaceSubclass() == USB_SUBCLASS_ACM) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 7 bytes of a CDC line coding: baud rate (little endian), stop bits (0 = 1, 1 = 1.5,
     * 2 = 2), parity (0 to 4 as UsbSerialPort's PARITY_*), data bits.
     */
    static byte[] lineCoding(int baudRate, int dataBits, int stopBits, int parity) {
        int stopBitsCode = stopBits == UsbSerialPort.STOPBITS_1_5 ? 1 : stopBits == UsbSerialPort.STOPBITS_2 ? 2 : 0;
        return new byte[]{
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) stopBitsCode, (byte) parity, (byte) dataBits
        };
    }

    public class CdcAcmSerialPort extends CommonUsbSerialPort {
        private int mControlIndex;
        private boolean mDtr;
        private boolean mRts;

        CdcAcmSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            // The port's data interface is the n-th CDC data interface, its control interface the
            // communications interface before it. A device without them carries both in interface 0.
            UsbInterface control = null;
            UsbInterface data = null;
            int dataSeen = 0;
            for (int i = 0; i < mDevice.getInterfaceCount() && data == null; i++) {
                UsbInterface intf = mDevice.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    control = intf;
                } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && dataSeen++ == mPortNumber) {
                    data = intf;
                }
            }
            if (data == null) {
                control = null;
                data = getInterface(0);
            }
            if (control != null) {
                claimInterface(control);
            }
            claimInterface(data);
            mControlIndex = control != null ? control.getId() : data.getId();
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
            controlOut(REQUEST_TYPE_CLASS_OUT, SET_LINE_CODING, 0, mControlIndex, lineCoding(baudRate, dataBits, stopBits, parity));
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            mDtr = value;
            setControlLines();
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            mRts = value;
            setControlLines();
        }

        private void setControlLines() throws IOException {
            controlOut(REQUEST_TYPE_CLASS_OUT, SET_CONTROL_LINE_STATE, (mDtr ? 0x01 : 0) | (mRts ? 0x02 : 0), mControlIndex, null);
        }

        @Override
        public EnumSet<ControlLine> getControlLines() throws IOException {
            EnumSet<ControlLine> lines = EnumSet.noneOf(ControlLine.class);
            if (mRts) lines.add(ControlLine.RTS);
            if (mDtr) lines.add(ControlLine.DTR);
            return lines;
        }

        @Override
        public EnumSet<ControlLine> getSupportedControlLines() throws IOException {
            return EnumSet.of(ControlLine.RTS, ControlLine.DTR);
        }

        @Override
        public void setBreak(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_CLASS_OUT, SEND_BREAK, value ? 0xFFFF : 0, mControlIndex, null);
        }
    }
}
