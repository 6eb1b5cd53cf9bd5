// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for the Closed Case Debugging bridge of Chromebooks (Google Cr50 / Ti50): three plain bulk
// ports (AP, EC and servo console) on interfaces 0, 1 and 2, with no line settings and no control
// lines.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChromeCcdSerialDriver implements UsbSerialDriver {
    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();

    public ChromeCcdSerialDriver(UsbDevice device) {
        mDevice = device;
        for (int port = 0; port < 3; port++) {
            mPorts.add(new ChromeCcdSerialPort(device, port));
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
     * Google (0x18D1): Cr50 (0x5014), Ti50 (0x504A).
     */
    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new LinkedHashMap<>();
        devices.put(0x18D1, new int[]{0x5014, 0x504A});
        return devices;
    }

    public class ChromeCcdSerialPort extends CommonUsbSerialPort {
        ChromeCcdSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            claimInterface(getInterface(mPortNumber));
        }

        /**
         * The bridge carries bytes only, so the settings change nothing; they are checked all the same.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
        }
    }
}
