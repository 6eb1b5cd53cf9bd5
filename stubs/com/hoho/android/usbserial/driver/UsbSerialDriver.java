// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// the driver of one USB serial device and its ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
