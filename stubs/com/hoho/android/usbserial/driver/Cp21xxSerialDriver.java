// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for Silicon Labs CP210x chips, one port per interface (CP2105 has two, CP2108 four).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cp21xxSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_INTERFACE_OUT = 0x41;
    private static final int REQUEST_TYPE_INTERFACE_IN = 0xC1;
    private static final int IFC_ENABLE = 0x00;
    private static final int SET_LINE_CTL = 0x03;
    private static final int SET_BREAK = 0x05;
    private static final int SET_MHS = 0x07;
    private static final int GET_MDMSTS = 0x08;
    private static final int SET_BAUDRATE = 0x1E;

    // SET_MHS value bits: the line state, and the masks saying which lines to change
    private static final int MHS_DTR = 0x0001;
    private static final int MHS_RTS = 0x0002;
    private static final int MHS_DTR_MASK = 0x0100;
    private static final int MHS_RTS_MASK = 0x0200;

    // GET_MDMSTS bits of the lines the chip reads
    private static final int STATUS_CTS = 0x10;
    private static final int STATUS_DSR = 0x20;
    private static final int STATUS_RI = 0x40;
    private static final int STATUS_CD = 0x80;

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();

    public Cp21xxSerialDriver(UsbDevice device) {
        mDevice = device;
        for (int port = 0; port < Math.max(1, device.getInterfaceCount()); port++) {
            mPorts.add(new Cp21xxSerialPort(device, port));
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
     * Silicon Labs (0x10C4): CP2102 / CP2104 / CP2109 (0xEA60), CP2105 (0xEA70), CP2108 (0xEA71).
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x10C4, new int[]{0xEA60, 0xEA70, 0xEA71});
        return devices;
    }

    public class Cp21xxSerialPort extends CommonUsbSerialPort {
        private int mIndex;
        private boolean mDtr;
        private boolean mRts;

        Cp21xxSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            UsbInterface intf = getInterface(mPortNumber);
            claimInterface(intf);
            mIndex = intf.getId();
            controlOut(REQUEST_TYPE_INTERFACE_OUT, IFC_ENABLE, 1, mIndex, null);
        }

        @Override
        protected void closeInt() throws IOException {
            controlOut(REQUEST_TYPE_INTERFACE_OUT, IFC_ENABLE, 0, mIndex, null);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
            byte[] baud = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24)};
            controlOut(REQUEST_TYPE_INTERFACE_OUT, SET_BAUDRATE, 0, mIndex, baud);
            // Stop bits in bits 0-3 (0 = 1, 1 = 1.5, 2 = 2), parity in bits 4-7, data bits in 8-15.
            int stopBitsCode = stopBits == STOPBITS_1_5 ? 1 : stopBits == STOPBITS_2 ? 2 : 0;
            // This stub sends 1.5 stop bits to the chip as code 1, whereas the library's CP21xx
            // driver rejects 1.5 stop bits with an UnsupportedOperationException.
            controlOut(REQUEST_TYPE_INTERFACE_OUT, SET_LINE_CTL, (dataBits << 8) | (parity << 4) | stopBitsCode, mIndex, null);
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_INTERFACE_OUT, SET_MHS, MHS_DTR_MASK | (value ? MHS_DTR : 0), mIndex, null);
            mDtr = value;
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_INTERFACE_OUT, SET_MHS, MHS_RTS_MASK | (value ? MHS_RTS : 0), mIndex, null);
            mRts = value;
        }

        @Override
        public EnumSet<ControlLine> getControlLines() throws IOException {
            int status = controlIn(REQUEST_TYPE_INTERFACE_IN, GET_MDMSTS, 0, mIndex, 1)[0];
            EnumSet<ControlLine> lines = EnumSet.noneOf(ControlLine.class);
            if (mRts) lines.add(ControlLine.RTS);
            if ((status & STATUS_CTS) != 0) lines.add(ControlLine.CTS);
            if (mDtr) lines.add(ControlLine.DTR);
            if ((status & STATUS_DSR) != 0) lines.add(ControlLine.DSR);
            if ((status & STATUS_CD) != 0) lines.add(ControlLine.CD);
            if ((status & STATUS_RI) != 0) lines.add(ControlLine.RI);
            return lines;
        }

        @Override
        public EnumSet<ControlLine> getSupportedControlLines() throws IOException {
            return EnumSet.allOf(ControlLine.class);
        }

        @Override
        public void setBreak(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_INTERFACE_OUT, SET_BREAK, value ? 1 : 0, mIndex, null);
        }
    }
}
