// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// driver for GSM modems that show one plain bulk port on interface 0, with no line settings and no
// control lines. It has no default products; a custom product names it.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GsmModemSerialDriver implements UsbSerialDriver {
    private final UsbDevice mDevice;
    private final UsbSerialPort mPort;

    public GsmModemSerialDriver(UsbDevice device) {
        mDevice = device;
        mPort = new GsmModemSerialPort(device, 0);
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(mPort);
    }

    public class GsmModemSerialPort extends CommonUsbSerialPort {
        GsmModemSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        protected void openInt() throws IOException {
            claimInterface(getInterface(0));
        }

        /**
         * The modem carries bytes only, so the settings change nothing; they are checked all the same.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            checkParameters(baudRate, dataBits, stopBits, parity);
        }
    }
}
