// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for Prolific PL2303 chips (one port). Line coding, DTR / RTS and break use the CDC class
// requests; the vendor writes of open() set the chip up.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProlificSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_VENDOR_OUT = 0x40;
    private static final int VENDOR_WRITE_REQUEST = 0x01;
    private static final int REQUEST_TYPE_CLASS_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int SEND_BREAK = 0x23;

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts;

    public ProlificSerialDriver(UsbDevice device) {
        mDevice = device;
        mPorts = Collections.singletonList(new ProlificSerialPort(device, 0));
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
     * Prolific (0x067B): PL2303 and the PL2303 GC / GB / GT / GL / GE / GS types.
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x067B, new int[]{0x2303, 0x23A3, 0x23B3, 0x23C3, 0x23D3, 0x23E3, 0x23F3});
        return devices;
    }

    public class ProlificSerialPort extends CommonUsbSerialPort {
        private boolean mDtr;
        private boolean mRts;

        ProlificSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            claimInterface(getInterface(0));
            // Only three vendor writes set the chip up here, while the library's open runs a
            // longer series of vendor reads and writes.
            controlOut(REQUEST_TYPE_VENDOR_OUT, VENDOR_WRITE_REQUEST, 0, 1, null);
            controlOut(REQUEST_TYPE_VENDOR_OUT, VENDOR_WRITE_REQUEST, 1, 0, null);
            controlOut(REQUEST_TYPE_VENDOR_OUT, VENDOR_WRITE_REQUEST, 2, 0x44, null);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
            controlOut(REQUEST_TYPE_CLASS_OUT, SET_LINE_CODING, 0, 0,
                    CdcAcmSerialDriver.lineCoding(baudRate, dataBits, stopBits, parity));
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
            controlOut(REQUEST_TYPE_CLASS_OUT, SET_CONTROL_LINE_STATE, (mDtr ? 0x01 : 0) | (mRts ? 0x02 : 0), 0, null);
        }

        @Override
        public EnumSet<ControlLine> getControlLines() throws IOException {
            // Only the stored RTS and DTR values are reported here, while the library also reports
            // CTS, DSR, CD and RI from the status the chip sends.
            EnumSet<ControlLine> lines = EnumSet.noneOf(ControlLine.class);
            if (mRts) lines.add(ControlLine.RTS);
            if (mDtr) lines.add(ControlLine.DTR);
            return lines;
        }

        @Override
        public EnumSet<ControlLine> getSupportedControlLines() throws IOException {
            // The library lists every control line as supported for this chip, but this stub lists
            // only RTS and DTR.
            return EnumSet.of(ControlLine.RTS, ControlLine.DTR);
        }

        @Override
        public void setBreak(boolean value) throws IOException {
            controlOut(REQUEST_TYPE_CLASS_OUT, SEND_BREAK, value ? 0xFFFF : 0, 0, null);
        }
    }
}
