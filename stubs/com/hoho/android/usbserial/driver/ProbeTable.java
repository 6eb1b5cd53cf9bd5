// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
// the table of vendor id / product id pairs and the driver class for each.
package com.hoho.android.usbserial.driver;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProbeTable {
    private final Map<Long, Class<? extends UsbSerialDriver>> mProducts = new LinkedHashMap<>();

    /**
     * A pair that is already in the table gets the new driver.
     */
    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        mProducts.put(key(vendorId, productId), driverClass);
        return this;
    }

    /**
     * findDriver is public in the library, but in this stub only code in this package can call it.
     */
    Class<? extends UsbSerialDriver> findDriver(int vendorId, int productId) {
        return mProducts.get(key(vendorId, productId));
    }

    private static long key(int vendorId, int productId) {
        return ((long) vendorId << 32) | (productId & 0xFFFFFFFFL);
    }
}
