// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for FTDI chips, one port per interface (FT2232 has two, FT4232 four). The real chip puts
// two status bytes at the head of each packet it sends; the host's stand-in for the device
// (Robolectric's ShadowUsbRequest) has no packets, so reads pass the bytes as they come.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FtdiSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_VENDOR_OUT = 0x40;
    private static final int REQUEST_TYPE_VENDOR_IN = 0xC0;
    private static final int SIO_RESET = 0;
    private static final int SIO_MODEM_CTRL = 1;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int SIO_GET_MODEM_STATUS = 5;

    private static final int SET_DATA_BREAK = 1 << 14;

    // GET_MODEM_STATUS bits of the first byte
    private static final int STATUS_CTS = 0x10;
    private static final int STATUS_DSR = 0x20;
    private static final int STATUS_RI = 0x40;
    private static final int STATUS_CD = 0x80;

    // Codes of the eighths 0, 1/8 ... 7/8 in a baud rate divisor
    private static final int[] FRACTION_CODES = {0, 3, 2, 4, 1, 5, 6, 7};

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();

    public FtdiSerialDriver(UsbDevice device) {
        mDevice = device;
        for (int port = 0; port < Math.max(1, device.getInterfaceCount()); port++) {
            mPorts.add(new FtdiSerialPort(device, port));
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
     * FTDI (0x0403): FT232R / FT245R (0x6001), FT2232 (0x6010), FT4232H (0x6011), FT232H (0x6014),
     * FT230X / FT231X (0x6015).
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x0403, new int[]{0x6001, 0x6010, 0x6011, 0x6014, 0x6015});
        return devices;
    }

    public class FtdiSerialPort extends CommonUsbSerialPort {
        // Interfaces of a chip with several ports are addressed 1, 2 ...; a single one as 0.
        private int mIndex;
        private int mDataValue;
        private boolean mDtr;
        private boolean mRts;

        FtdiSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            claimInterface(getInterface(mPortNumber));
            mIndex = mPorts.size() > 1 ? mPortNumber + 1 : 0;
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_RESET, 0, mIndex, null);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
            if (dataBits < DATABITS_7) {
                throw new UnsupportedOperationException("Unsupported data bits: " + dataBits);
            }
            setBaudRate(baudRate);
            // Data bits in bits 0-7, parity in bits 8-10, stop bits in 11-13 (0 = 1, 1 = 1.5, 2 = 2).
            int stopBitsCode = stopBits == STOPBITS_1_5 ? 1 : stopBits == STOPBITS_2 ? 2 : 0;
            mDataValue = dataBits | (parity << 8) | (stopBitsCode << 11);
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_SET_DATA, mDataValue, mIndex, null);
        }

        /**
         * The divisor of the chip's 3 MHz clock, in eighths: whole part in bits 0-13, the code of
         * the eighths in bits 14-16 (bit 16 goes in the index). Divisors 1 and 1.5 have codes of
         * their own.
         */
        private void setBaudRate(int baudRate) throws IOException {
            if (baudRate > 3000000) {
                throw new UnsupportedOperationException("Unsupported baud rate: " + baudRate);
            }
            int divisor8 = (24000000 + baudRate / 2) / baudRate;
            int encoded;
            if (divisor8 <= 8) {
                encoded = 0;
            } else if (divisor8 < 16) {
                encoded = 1;
            } else {
                if ((divisor8 >> 3) > 0x3FFF) {
                    throw new UnsupportedOperationException("Unsupported baud rate: " + baudRate);
                }
                encoded = (divisor8 >> 3) | (FRACTION_CODES[divisor8 & 7] << 14);
            }
            int index = encoded >> 16;
            if (mIndex != 0) {
                index = (index << 8) | mIndex;
            }
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_SET_BAUD_RATE, encoded & 0xFFFF, index, null);
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_MODEM_CTRL, value ? 0x0101 : 0x0100, mIndex, null);
            mDtr = value;
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_MODEM_CTRL, value ? 0x0202 : 0x0200, mIndex, null);
            mRts = value;
        }

        @Override
        public EnumSet<ControlLine> getControlLines() throws IOException {
            int status = controlIn(REQUEST_TYPE_VENDOR_IN, SIO_GET_MODEM_STATUS, 0, mIndex, 2)[0];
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
            controlOut(REQUEST_TYPE_VENDOR_OUT, SIO_SET_DATA, mDataValue | (value ? SET_DATA_BREAK : 0), mIndex, null);
        }
    }
}
