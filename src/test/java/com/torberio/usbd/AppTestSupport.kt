package com.torberio.usbd

import android.app.Dialog
import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Parcelable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.devices.UsbDevicesViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the tests share: the API server replacement started before the (lazy) application, the
 * process-wide singletons dropped between tests, and waiting on the app's own threads.
 */
object AppTestSupport {
    fun startServer(): ApiServer {
        forgetSingletons()
        return ApiServer.start()
    }

    /** Api, the app config, the database and the devices' prober are cached per process; each test starts without them. */
    fun forgetSingletons() {
        Api::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppConfigHelper.appConfig = null
        UsbDevicesViewModel::class.java.getDeclaredField("serialProber").apply { isAccessible = true }.set(null, null)
        UsbDataSourceManager::class.java.declaredFields
            .filter { it.type != UsbDataSourceManager::class.java && !it.name.startsWith("MIGRATION") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /** Runs the main looper until the condition holds; the app works on its executor meanwhile. */
    fun waitUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The first view under root that shows this text. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findText(root.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }

    /**
     * Attaches a USB device with one interface holding a bulk IN and a bulk OUT endpoint to
     * Robolectric's UsbManager, with the app's permission when granted.
     */
    fun attachUsbDevice(vendorId: Int, productId: Int, granted: Boolean = true, deviceName: String = "/dev/bus/usb/001/002"): UsbDevice {
        val usbInterface = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0)
        usbInterface.setEndpoints(arrayOf<Parcelable>(
            UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        ))
        val configuration = UsbConfiguration(1, null, 0, 0)
        configuration.setInterfaces(arrayOf<Parcelable>(usbInterface))
        val device = UsbDevice.Builder(deviceName, vendorId, productId, 0, 0, 0, "maker", "USB Serial", "1.0",
            arrayOf(configuration), "0001", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?) = "0001"
            })
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager
        shadowOf(manager).addOrUpdateUsbDevice(device, granted)
        return device
    }
}
