// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// finds the driver for a USB device from a probe table.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Map;

public class UsbSerialProber {
    private final ProbeTable mProbeTable;

    public UsbSerialProber(ProbeTable probeTable) {
        mProbeTable = probeTable;
    }

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber(getDefaultProbeTable());
    }

    /**
     * A new table with the chips each driver knows; callers may add their own products to it.
     */
    public static ProbeTable getDefaultProbeTable() {
        ProbeTable table = new ProbeTable();
        addAll(table, CdcAcmSerialDriver.getSupportedDevices(), CdcAcmSerialDriver.class);
        addAll(table, Cp21xxSerialDriver.getSupportedDevices(), Cp21xxSerialDriver.class);
        addAll(table, FtdiSerialDriver.getSupportedDevices(), FtdiSerialDriver.class);
        addAll(table, ProlificSerialDriver.getSupportedDevices(), ProlificSerialDriver.class);
        addAll(table, Ch34xSerialDriver.getSupportedDevices(), Ch34xSerialDriver.class);
        addAll(table, ChromeCcdSerialDriver.getSupportedDevices(), ChromeCcdSerialDriver.class);
        return table;
    }

    private static void addAll(ProbeTable table, Map<Integer, int[]> devices, Class<? extends UsbSerialDriver> driverClass) {
        for (Map.Entry<Integer, int[]> entry : devices.entrySet()) {
            for (int productId : entry.getValue()) {
                table.addProduct(entry.getKey(), productId, driverClass);
            }
        }
    }

    /**
     * The driver for the device's vendor and product id; a device not in the table that has a CDC
     * ACM interface gets the CDC ACM driver. Null when no driver fits.
     */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        Class<? extends UsbSerialDriver> driverClass = mProbeTable.findDriver(device.getVendorId(), device.getProductId());
        if (driverClass == null && CdcAcmSerialDriver.probe(device)) {
            driverClass = CdcAcmSerialDriver.class;
        }
        if (driverClass == null) {
            return null;
        }
        try {
            return driverClass.getConstructor(UsbDevice.class).newInstance(device);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
