/*
 * Helpers shared by the Robolectric tests. startServer clears cached singletons by reflection and
 * then starts the API server, so app code built afterwards sees fresh state. waitUntil and
 * waitAsTimePasses pump the main looper while they poll a condition. The view helpers walk a view
 * tree depth-first to find text, edit fields and dialog buttons. attachUsbDevice registers a
 * device with two bulk endpoints on the shadow UsbManager.
 */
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
import android.widget.EditText
import android.widget.TextView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.devices.UsbDevicesViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * What the tests share: the API server replacement started before the (lazy) application, the
 * process-wide singletons dropped between tests, and waiting on the app's own threads.
 */
object AppTestSupport {
    fun startServer(): ApiServer {
        // Cleared first, so nothing cached from an earlier test still points at a previous server.
        forgetSingletons()
        return ApiServer.start()
    }

    /** Api, the app config, the database and the devices' prober are cached per process; each test starts without them. */
    fun forgetSingletons() {
        // Sets a static field to null through reflection; if the field name does not match the
        // class's declared field, getDeclaredField throws NoSuchFieldException.
        Api::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppConfigHelper.appConfig = null
        UsbDevicesViewModel::class.java.getDeclaredField("serialProber").apply { isAccessible = true }.set(null, null)
        // Fields of the manager's own type and those whose names start with MIGRATION keep their
        // values; every other declared field is set to null.
        UsbDataSourceManager::class.java.declaredFields
            .filter { it.type != UsbDataSourceManager::class.java && !it.name.startsWith("MIGRATION") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /** Runs the main looper until the condition holds; the app works on its executor meanwhile. */
    fun waitUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        // The deadline is wall-clock time. The condition is checked after each idle, so a
        // condition that already holds returns after a single pass.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // idle runs the tasks that are due now on the main looper without moving its clock, so
            // delayed tasks stay queued.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException with the message timed out, which fails the
            // calling test.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The pause gives the app's background threads time to work between polls.
            Thread.sleep(20)
        }
    }

    /** Like waitUntil, with the main looper's clock moving on, so frames and pending bindings run. */
    fun waitAsTimePasses(timeoutMillis: Long = 10000, condition: () -> Boolean) = waitUntil(timeoutMillis) {
        // Each poll moves the looper clock on by 17 ms, about one 60 Hz frame. About 500 polls of
        // roughly 20 ms in a 10 s wait therefore advance it by around 8.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        condition()
    }

    /**
     * Only a dialog that is still showing counts; a dismissed latest dialog gives null.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The first view under root that shows this text. */
    fun findText(root: View, text: String): TextView? = findTextView(root) { it.text.toString() == text }

    /**
     * Pre-order and depth-first: the root is tested before its children, and an earlier child's
     * subtree wins over a later sibling.
     */
    fun findTextView(root: View, test: (TextView) -> Boolean): TextView? {
        if (root is TextView && test(root)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findTextView(root.getChildAt(i), test)?.let { return it }
            }
        }
        return null
    }

    /** Every text shown under view, in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Throws when no dialog is showing.
     */
    fun dialogView(): View = latestDialog()!!.window!!.decorView

    /** Waits until the showing dialog offers this text, then clicks it. */
    fun clickDialogButton(text: String) {
        // Reads the latest dialog again on each poll, because a new dialog can replace the one
        // that was showing.
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, text) } != null }
        findText(dialogView(), text)!!.performClick()
    }

    /**
     * Attaches a USB device with one interface holding a bulk IN and a bulk OUT endpoint to
     * Robolectric's UsbManager, with the app's permission when granted.
     */
    fun attachUsbDevice(vendorId: Int, productId: Int, granted: Boolean = true, deviceName: String = "/dev/bus/usb/001/002"): UsbDevice {
        // Vendor-specific interface 0. Endpoint 0x81 has the direction bit set and so is IN, and
        // 0x02 is OUT; both are bulk with 64-byte packets.
        val usbInterface = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0)
        usbInterface.setEndpoints(arrayOf<Parcelable>(
            UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        ))
        val configuration = UsbConfiguration(1, null, 0, 0)
        configuration.setInterfaces(arrayOf<Parcelable>(usbInterface))
        // The serial reader answers 0001 for any package name, which matches the serial passed to
        // the builder.
        val device = UsbDevice.Builder(deviceName, vendorId, productId, 0, 0, 0, "maker", "USB Serial", "1.0",
            arrayOf(configuration), "0001", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?) = "0001"
            })
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager
        // granted decides whether the shadow manager reports permission for this device to the
        // app.
        shadowOf(manager).addOrUpdateUsbDevice(device, granted)
        return device
    }
}
