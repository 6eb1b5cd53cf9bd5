/*
 * Shows a read-only text report for one UsbDevice that the launching intent carries under the
 * extra "device". onCreate reads that device and puts its name in the toolbar subtitle. It then
 * appends lines to a single text view: first the device fields, then each interface, then each
 * endpoint under its interface, indented with full-width spaces. The three private mappers turn
 * numeric USB constants into labels; a code they don't list falls back to the raw number or to the
 * "未知" marker. If the extra is missing, the activity finishes before anything is appended.
 */
package cn.wandersnail.usbserialdebugger.usbInterface.main

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.os.Build
import android.os.Bundle

import text.TextBuilder

import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.DeviceInfoActivityBinding
import cn.wandersnail.usbserialdebugger.usbInterface.BaseSimpleBindingActivity

/**
 * Covers the single-argument getParcelableExtra call, which newer Android API levels deprecate.
 */
@Suppress("DEPRECATION")
class DeviceInfoActivity : BaseSimpleBindingActivity<DeviceInfoActivityBinding>() {
    /**
     * Used for both device and interface class codes; a code not listed is printed as its decimal
     * value, so a vendor-specific class 0xFF shows as "255".
     */
    private fun getClass(classCode: Int): String {
        return when (classCode) {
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
            UsbConstants.USB_CLASS_VIDEO -> "Video"
            UsbConstants.USB_CLASS_WIRELESS_CONTROLLER -> "Wireless Controller"
            else -> classCode.toString()
        }
    }

    /**
     * Android reports an endpoint direction as either USB_DIR_IN or USB_DIR_OUT, so the fallback
     * marker covers only values outside those two.
     */
    private fun getEndpointDir(direction: Int): String {
        return when (direction) {
            UsbConstants.USB_DIR_IN -> "IN"
            UsbConstants.USB_DIR_OUT -> "OUT"
            else -> "未知"
        }
    }

    /**
     * Maps the endpoint transfer type to a label; any value not listed gets the fallback marker.
     */
    private fun getEndpointType(type: Int): String {
        return when (type) {
            UsbConstants.USB_ENDPOINT_XFER_BULK -> "Bulk"
            UsbConstants.USB_ENDPOINT_XFER_CONTROL -> "Zero"
            UsbConstants.USB_ENDPOINT_XFER_INT -> "Interrupt"
            UsbConstants.USB_ENDPOINT_XFER_ISOC -> "Isochronous"
            else -> "未知"
        }
    }

    override val layoutId: Int
        get() = R.layout.device_info_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        // Precondition: the caller must put a UsbDevice under "device", as DeviceListAdapter does.
        // Without it, the run block finishes the activity and returns, so none of the lines below
        // execute.
        val device = intent.getParcelableExtra<UsbDevice>("device") ?: run {
            finish()
            return
        }
        title = "设备详细信息"
        binding.toolbar.subtitle = device.deviceName
        binding.toolbar.setSubtitleTextAppearance(this, R.style.Toolbar_SubTitleText)
        binding.tvInfo.append(TextBuilder.create("Product：").append(device.productName ?: "未知").append('\n').toString())
        binding.tvInfo.append(TextBuilder.create("Manufacturer：").append(device.manufacturerName ?: "未知").append('\n').toString())
        // UsbDevice.version exists only from API 23 (M), so on older systems the Version line is
        // left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.tvInfo.append(TextBuilder.create("Version：").append(device.version).append('\n').toString())
        }
        binding.tvInfo.append(TextBuilder.create("Class：").append(getClass(device.deviceClass)).append('\n').toString())
        // Subclass and protocol are appended as raw numbers, with no label mapping.
        binding.tvInfo.append(TextBuilder.create("Subclass：").append(device.deviceSubclass).append('\n').toString())
        binding.tvInfo.append(TextBuilder.create("Protocol：").append(device.deviceProtocol).append('\n').toString())
        val interfaceCount = device.interfaceCount
        // A device with no interfaces gets no "Interfaces" heading.
        if (interfaceCount > 0) {
            binding.tvInfo.append("Interfaces：\n")
            for (i in 0 until interfaceCount) {
                val usbInterface: UsbInterface = device.getInterface(i)
                // One full-width space indents interface lines and two indent endpoint lines,
                // which keeps the nesting visible in plain text.
                binding.tvInfo.append(TextBuilder.create("　Name：").append(usbInterface.name ?: "未知").append('\n').toString())
                binding.tvInfo.append(TextBuilder.create("　Class：").append(getClass(usbInterface.interfaceClass)).append('\n').toString())
                binding.tvInfo.append(TextBuilder.create("　Subclass：").append(usbInterface.interfaceSubclass).append('\n').toString())
                binding.tvInfo.append(TextBuilder.create("　Protocol：").append(usbInterface.interfaceProtocol).append('\n').toString())
                val endpointCount = usbInterface.endpointCount
                // The "Endpoints" heading is written only when the interface has at least one
                // endpoint.
                if (endpointCount > 0) {
                    binding.tvInfo.append("Endpoints：\n")
                    for (j in 0 until endpointCount) {
                        val endpoint: UsbEndpoint = usbInterface.getEndpoint(j)
                        // endpointNumber drops the direction bit of the address, so addresses 0x81
                        // (IN) and 0x01 (OUT) both print as 1.
                        binding.tvInfo.append(TextBuilder.create("　　No.：").append(endpoint.endpointNumber).append('\n').toString())
                        binding.tvInfo.append(TextBuilder.create("　　Direction：").append(getEndpointDir(endpoint.direction)).append('\n').toString())
                        binding.tvInfo.append(TextBuilder.create("　　Type：").append(getEndpointType(endpoint.type)).append('\n').toString())
                        binding.tvInfo.append(TextBuilder.create("　　Max Packet Size：").append(endpoint.maxPacketSize).append('\n').toString())
                        binding.tvInfo.append(TextBuilder.create("　　Interval：").append(endpoint.interval).append('\n').toString())
                        // A blank line ends each endpoint block; the one below ends each
                        // interface.
                        binding.tvInfo.append("\n")
                    }
                }
                binding.tvInfo.append("\n")
            }
        }
    }
}
