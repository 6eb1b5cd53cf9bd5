// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for WCH CH340 / CH341 chips (one port), set up through the chip's vendor requests and
// registers.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Ch34xSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_VENDOR_OUT = 0x40;
    private static final int REQUEST_TYPE_VENDOR_IN = 0xC0;
    private static final int REQUEST_READ_VERSION = 0x5F;
    private static final int REQUEST_READ_REGISTER = 0x95;
    private static final int REQUEST_WRITE_REGISTER = 0x9A;
    private static final int REQUEST_SERIAL_INIT = 0xA1;
    private static final int REQUEST_MODEM_CONTROL = 0xA4;

    // Line control register bits
    private static final int LCR_ENABLE_RX = 0x80;
    private static final int LCR_ENABLE_TX = 0x40;
    private static final int LCR_MARK_SPACE = 0x20;
    private static final int LCR_PAR_EVEN = 0x10;
    private static final int LCR_ENABLE_PAR = 0x08;
    private static final int LCR_STOP_BITS_2 = 0x04;

    // Modem status bits, set while the line is off
    private static final int STATUS_CTS = 0x01;
    private static final int STATUS_DSR = 0x02;
    private static final int STATUS_RI = 0x04;
    private static final int STATUS_CD = 0x08;

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts;

    public Ch34xSerialDriver(UsbDevice device) {
        mDevice = device;
        mPorts = Collections.singletonList(new Ch34xSerialPort(device, 0));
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
     * WCH (0x1A86): CH340 (0x7523, 0x7522) and CH341A (0x5523).
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x1A86, new int[]{0x7523, 0x7522, 0x5523});
        return devices;
    }

    public class Ch34xSerialPort extends CommonUsbSerialPort {
        private boolean mDtr;
        private boolean mRts;

        Ch34xSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            claimInterface(getInterface(0));
            // The library checks this version reply and fails the open with an IOException when it
            // is unexpected, then writes further setup registers; here the two bytes are read and
            // dropped and no further setup is sent.
            controlIn(REQUEST_TYPE_VENDOR_IN, REQUEST_READ_VERSION, 0, 0, 2);
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_SERIAL_INIT, 0, 0, null);
            setParameters(9600, DATABITS_8, STOPBITS_1, PARITY_NONE);
            setControlLines();
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
            if (stopBits == STOPBITS_1_5) {
                throw new UnsupportedOperationException("Unsupported stop bits: 1.5");
            }
            setBaudRate(baudRate);
            int lcr = LCR_ENABLE_RX | LCR_ENABLE_TX | (dataBits - DATABITS_5);
            switch (parity) {
                case PARITY_ODD:
                    lcr |= LCR_ENABLE_PAR;
                    break;
                case PARITY_EVEN:
                    lcr |= LCR_ENABLE_PAR | LCR_PAR_EVEN;
                    break;
                case PARITY_MARK:
                    lcr |= LCR_ENABLE_PAR | LCR_MARK_SPACE;
                    break;
                case PARITY_SPACE:
                    lcr |= LCR_ENABLE_PAR | LCR_MARK_SPACE | LCR_PAR_EVEN;
                    break;
            }
            if (stopBits == STOPBITS_2) {
                lcr |= LCR_STOP_BITS_2;
            }
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_WRITE_REGISTER, 0x2518, lcr, null);
        }

        /**
         * factor = 1532620800 / baud, shifted right by 3 for each prescaler step (divisor 3 down
         * to 0) until it fits 0xFFF0; the chip takes 0x10000 - factor.
         */
        private void setBaudRate(int baudRate) throws IOException {
            long factor = 1532620800L / baudRate;
            int divisor = 3;
            while (factor > 0xFFF0 && divisor > 0) {
                factor >>= 3;
                divisor--;
            }
            if (factor > 0xFFF0) {
                throw new UnsupportedOperationException("Unsupported baud rate: " + baudRate);
            }
            factor = 0x10000 - factor;
            // The library also sets bit 7 (0x80) of the divisor byte, without which a CH341A holds
            // received data until its buffer fills; this stub leaves that bit clear.
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_WRITE_REGISTER, 0x1312, (int) (factor & 0xFF00) | divisor, null);
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_WRITE_REGISTER, 0x0F2C, (int) (factor & 0xFF), null);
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

        // The chip takes the lines inverted: a bit set means the line is off.
        private void setControlLines() throws IOException {
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_MODEM_CONTROL, ~((mDtr ? 0x20 : 0) | (mRts ? 0x40 : 0)) & 0xFFFF, 0, null);
        }

        @Override
        public EnumSet<ControlLine> getControlLines() throws IOException {
            int status = controlIn(REQUEST_TYPE_VENDOR_IN, REQUEST_READ_REGISTER, 0x0706, 0, 2)[0];
            EnumSet<ControlLine> lines = EnumSet.noneOf(ControlLine.class);
            if (mRts) lines.add(ControlLine.RTS);
            if ((status & STATUS_CTS) == 0) lines.add(ControlLine.CTS);
            if (mDtr) lines.add(ControlLine.DTR);
            if ((status & STATUS_DSR) == 0) lines.add(ControlLine.DSR);
            if ((status & STATUS_CD) == 0) lines.add(ControlLine.CD);
            if ((status & STATUS_RI) == 0) lines.add(ControlLine.RI);
            return lines;
        }

        @Override
        public EnumSet<ControlLine> getSupportedControlLines() throws IOException {
            return EnumSet.allOf(ControlLine.class);
        }

        /**
         * Break is bit 0 of register 0x05 and bit 6 of register 0x18, both cleared while it is on.
         */
        @Override
        public void setBreak(boolean value) throws IOException {
            byte[] registers = controlIn(REQUEST_TYPE_VENDOR_IN, REQUEST_READ_REGISTER, 0x1805, 0, 2);
            int reg05 = registers[0] & 0xFF;
            int reg18 = registers[1] & 0xFF;
            if (value) {
                reg05 &= ~0x01;
                reg18 &= ~0x40;
            } else {
                reg05 |= 0x01;
                reg18 |= 0x40;
            }
            controlOut(REQUEST_TYPE_VENDOR_OUT, REQUEST_WRITE_REGISTER, 0x1805, (reg18 << 8) | reg05, null);
        }
    }
}
