/*
 * Pairs a USB device and port index with its serial driver, which may be null.
 */
package com.torberio.usbd.entity

import android.hardware.usb.UsbDevice
import com.hoho.android.usbserial.driver.UsbSerialDriver

data class UsbDeviceInfo(val device: UsbDevice, val portIndex: Int, val driver: UsbSerialDriver?)
