/*
 * Builds a read-only text report of the UsbDevice passed in the "device" extra: device fields
 * first, then every interface and each of its endpoints, appended in nesting order to a single
 * text view. The three private helpers turn numeric USB constants into labels, falling back to the
 * number itself or a placeholder word. A missing extra closes the screen before anything is shown.
 */
package com.torberio.usbd.ui.main

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.os.Build
import android.os.Bundle
import com.torberio.usbd.R
import com.torberio.usbd.databinding.DeviceInfoActivityBinding
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity

class UsbDeviceInfoActivity : UsbBaseSimpleBindingActivity<DeviceInfoActivityBinding>() {
    override fun getLayoutId() = R.layout.device_info_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        // Without the extra the activity finishes and returns before touching the views.
        val device = intent.getParcelableExtra<UsbDevice?>("device")
        if (device == null) {
            finish()
            return
        }
        title = "设备详细信息"
        binding.toolbar.subtitle = device.deviceName
        binding.toolbar.setSubtitleTextAppearance(this, R.style.Toolbar_SubTitleText)
        // Null product or manufacturer names are shown as a placeholder word instead of "null".
        binding.infoText.append(StringBuilder("Product：").append(if (device.productName == null) "未知" else device.productName).append('\n').toString())
        binding.infoText.append(StringBuilder("Manufacturer：").append(if (device.manufacturerName == null) "未知" else device.manufacturerName).append('\n').toString())
        // UsbDevice.version is only available from API 23, so older systems skip this line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.infoText.append(StringBuilder("Version：").append(device.version).append('\n').toString())
        }
        binding.infoText.append(StringBuilder("Class：").append(getClass(device.deviceClass)).append('\n').toString())
        // Subclass and protocol are printed as raw numbers; only class is translated.
        binding.infoText.append(StringBuilder("Subclass：").append(device.deviceSubclass).append('\n').toString())
        binding.infoText.append(StringBuilder("Protocol：").append(device.deviceProtocol).append('\n').toString())
        val count = device.interfaceCount
        if (count > 0) {
            binding.infoText.append("Interfaces：\n")
            // Interfaces are read by index 0 until count; full-width spaces indent interface lines
            // one level and endpoint lines two.
            for (i in 0 until count) {
                val ui = device.getInterface(i)
                val name = if (ui.name == null) "未知" else ui.name
                binding.infoText.append(StringBuilder("　Name：").append(name).append('\n').toString())
                binding.infoText.append(
                    StringBuilder("　Class：").append(getClass(ui.interfaceClass)).append('\n').toString()
                )
                binding.infoText.append(StringBuilder("　Subclass：").append(ui.interfaceSubclass).append('\n').toString())
                binding.infoText.append(StringBuilder("　Protocol：").append(ui.interfaceProtocol).append('\n').toString())
                val epCount = ui.endpointCount
                if (epCount > 0) {
                    binding.infoText.append("Endpoints：\n")
                    // A blank line follows each endpoint and each interface, so an interface's
                    // last endpoint is followed by two blank lines.
                    for (j in 0 until epCount) {
                        val ep = ui.getEndpoint(j)
                        binding.infoText.append(
                            StringBuilder("　　No.：").append(ep.endpointNumber).append('\n').toString()
                        )
                        binding.infoText.append(
                            StringBuilder("　　Direction：").append(getEndpointDir(ep.direction)).append('\n').toString()
                        )
                        binding.infoText.append(
                            StringBuilder("　　Type：").append(getEndpointType(ep.type)).append('\n').toString()
                        )
                        binding.infoText.append(
                            StringBuilder("　　Max Packet Size：").append(ep.maxPacketSize).append('\n').toString()
                        )
                        binding.infoText.append(StringBuilder("　　Interval：").append(ep.interval).append('\n').toString())
                        binding.infoText.append("\n")
                    }
                }
                binding.infoText.append("\n")
            }
        }
    }

    /**
     * A class code outside this list is printed as its decimal number.
     */
    private fun getClass(cls: Int): String = when (cls) {
        UsbConstants.USB_CLASS_AUDIO -> "Audio"
        UsbConstants.USB_CLASS_CDC_DATA -> "CDC"
        UsbConstants.USB_CLASS_COMM -> "Communication"
        UsbConstants.USB_CLASS_CONTENT_SEC -> "Content Security"
        UsbConstants.USB_CLASS_CSCID -> "Smart Card"
        UsbConstants.USB_CLASS_HID -> "HID"
        UsbConstants.USB_CLASS_HUB -> "HUB"
        UsbConstants.USB_CLASS_MASS_STORAGE -> "Mass Storage"
        UsbConstants.USB_CLASS_MISC -> "Wireless Miscellaneous"
        UsbConstants.USB_CLASS_PHYSICA -> "Physical"
        UsbConstants.USB_CLASS_PRINTER -> "Printer"
        UsbConstants.USB_CLASS_STILL_IMAGE -> "Digital Camera"
        UsbConstants.USB_CLASS_WIRELESS_CONTROLLER -> "Wireless Controller"
        UsbConstants.USB_CLASS_VIDEO -> "Video"
        else -> cls.toString()
    }

    /**
     * Only the two direction constants are recognised; any other value prints the placeholder
     * word.
     */
    private fun getEndpointDir(dir: Int): String {
        return if (dir == UsbConstants.USB_DIR_OUT) {
            "OUT"
        } else if (dir == UsbConstants.USB_DIR_IN) {
            "IN"
        } else {
            "未知"
        }
    }

    /**
     * Covers the four USB transfer types; any other value prints the placeholder word.
     */
    private fun getEndpointType(type: Int): String {
        return when (type) {
            UsbConstants.USB_ENDPOINT_XFER_BULK -> "Bulk"
            UsbConstants.USB_ENDPOINT_XFER_CONTROL -> "Control"
            UsbConstants.USB_ENDPOINT_XFER_INT -> "Interrupt"
            UsbConstants.USB_ENDPOINT_XFER_ISOC -> "Isochronous"
            else -> "未知"
        }
    }
}
