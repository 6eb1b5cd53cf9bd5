/*
 * Drives MainActivity's devices and custom-product tabs, the add-product dialog, and the
 * device-detail screen under Robolectric. Fake USB devices come from
 * AppTestSupport.attachUsbDevice and the shadowed UsbManager. Attach and detach broadcasts make
 * the list re-read those devices. Each test also needs the ApiServer that AppTestSupport starts
 * before it and stops after it. The helpers confirm the first-start storage warning, switch tabs
 * by label and look up fragments by tag. Room writes finish asynchronously, so assertions on lists
 * go through waitUntil or idle the main looper first, then read the text of the bound rows.
 */
package com.torberio.usbd.devices

import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.server.ApiServer
import com.hoho.android.usbserial.driver.GsmModemSerialDriver
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.CustomProduct
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import com.torberio.usbd.ui.connection.UsbConnectionViewModel
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.main.UsbDeviceInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h2000dp") // room for every row
class DevicesTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** MainActivity with the storage warning confirmed. */
    private fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The warning dialog may appear only after asynchronous work, so this polls until a dialog
        // carrying the "知道了" button is showing before clicking it.
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "知道了") } != null }
        findText(latestDialog()!!.window!!.decorView, "知道了")!!.performClick()
        return main
    }

    private fun fragmentView(main: MainActivity, tag: String) =
        main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /** The text of the given view of each row, once the list is laid out and its rows bound. */
    private fun rows(recycler: RecyclerView, viewId: Int): List<String> {
        // Idling runs the posted layout and binding. Only laid-out children are read, so rows off
        // screen would be missed; the tall screen qualifier keeps every row laid out.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(viewId).text.toString() }
    }

    private fun deviceRows(main: MainActivity): List<String> =
        rows(fragmentView(main, "devices").findViewById(R.id.devicesRecycler), R.id.driverNameView)

    /**
     * Throws NoSuchElementException when no row shows the text, which makes a missing row fail the
     * test.
     */
    private fun rowShowing(recycler: RecyclerView, viewId: Int, text: String): View =
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(viewId).text.toString() == text }

    private fun openAddDialog(main: MainActivity): View {
        findText(main.window.decorView, "自定义")!!.performClick()
        // The tab switch is posted; idling lets the "custom" fragment attach before its view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        fragmentView(main, "custom").findViewById<View>(R.id.ivAdd).performClick()
        // The add form is the dialog opened last, so its root view is returned for field lookups.
        return latestDialog()!!.window!!.decorView
    }

    @Test
    fun devicesTabListsKnownAndUnknownDevices() {
        // One device with the CH34x vendor and product ids and one with ids no driver claims; the
        // deviceName keys them in UsbManager.deviceList.
        AppTestSupport.attachUsbDevice(0x1A86, 0x7523, deviceName = "/dev/bus/usb/001/002")
        val unknown = AppTestSupport.attachUsbDevice(0x1234, 0x5678, deviceName = "/dev/bus/usb/001/003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { latestDialog() != null }
        // nothing is listed before the storage warning is confirmed, and it shows once only
        assertTrue(MyApp.mmkv.decodeBool("usb_device_warn_prompt_shown"))
        assertEquals(emptyList<String>(), deviceRows(main))
        findText(latestDialog()!!.window!!.decorView, "知道了")!!.performClick()
        // Sorted because the test does not depend on the order of the rows.
        assertEquals(listOf("Ch34x", "未知"), deviceRows(main).sorted())

        val recycler = fragmentView(main, "devices").findViewById<RecyclerView>(R.id.devicesRecycler)
        rowShowing(recycler, R.id.driverNameView, "未知").performClick()
        // Tapping an unsupported device only shows a toast; the null start below proves no screen
        // opened.
        assertEquals("不支持的设备", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        rowShowing(recycler, R.id.driverNameView, "Ch34x").performClick()
        val connect = shadowOf(main).nextStartedActivity
        assertEquals(UsbConnectionActivity::class.java.name, connect.component!!.className)
        // The intent carries port 0 and the UsbManager id of the known device.
        assertEquals(0, connect.getIntExtra("port_index", -1))
        val known = main.getSystemService(UsbManager::class.java).deviceList["/dev/bus/usb/001/002"]!!
        assertEquals(known.deviceId, connect.getIntExtra("device_id", -1))
        // The detail button inside a row opens the info screen even for an unknown device, passing
        // the UsbDevice itself.
        rowShowing(recycler, R.id.driverNameView, "未知").findViewById<View>(R.id.tvDetail).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(UsbDeviceInfoActivity::class.java.name, detail.component!!.className)
        assertEquals(unknown.deviceName, detail.getParcelableExtra<UsbDevice>("device")!!.deviceName)

        // attach and detach broadcasts refresh the list
        AppTestSupport.attachUsbDevice(0x0403, 0x6001, deviceName = "/dev/bus/usb/001/004")
        // The new FTDI device is listed only after the broadcast, showing the list refreshes on
        // attach.
        main.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        assertEquals(listOf("Ch34x", "Ftdi", "未知"), deviceRows(main).sorted())
        shadowOf(main.getSystemService(UsbManager::class.java)).removeUsbDevice(unknown)
        main.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        assertEquals(listOf("Ch34x", "Ftdi"), deviceRows(main).sorted())

        // The toolbar icon opens a dialog containing the "支持的设备" text.
        main.findViewById<View>(R.id.firstIcon).performClick()
        assertTrue(findText(latestDialog()!!.window!!.decorView, "支持的设备") != null)
        latestDialog()!!.dismiss()

        // the warning is shown once: the next start lists the devices at once
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("Ch34x", "Ftdi"), deviceRows(again).sorted())
        assertNull(latestDialog())
    }

    @Test
    fun customProductMakesAnUnknownDeviceSupported() {
        AppTestSupport.attachUsbDevice(0x1234, 0x5678)
        val main = startMain()
        assertEquals(listOf("未知"), deviceRows(main))

        val dialog = openAddDialog(main)
        // Ids are typed as hex without a prefix; "1234" and "5678" match the attached device, and
        // the product list shows them back in the same form.
        dialog.findViewById<EditText>(R.id.etVendorId).setText("1234")
        dialog.findViewById<EditText>(R.id.etProductId).setText("5678")
        dialog.findViewById<Spinner>(R.id.spinner).setSelection(2) // Cp21xxSerial
        dialog.findViewById<View>(R.id.tvSave).performClick()
        val products = fragmentView(main, "custom").findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows(products, R.id.tvVid) == listOf("1234") }
        assertEquals(listOf("5678"), rows(products, R.id.tvPid))
        assertEquals(listOf("Cp21xxSerial"), rows(products, R.id.tvDriver))
        // Saving closes the dialog: no showing dialog has a save button any more.
        assertTrue(latestDialog()?.window?.decorView?.findViewById<View>(R.id.tvSave) == null)

        // the devices tab now lists it with the chosen driver, and the connection screen opens it
        findText(main.window.decorView, "设备")!!.performClick()
        // The device row names the chosen driver without its "Serial" suffix.
        waitUntil { deviceRows(main) == listOf("Cp21xx") }
        fragmentView(main, "devices").findViewById<RecyclerView>(R.id.devicesRecycler).getChildAt(0).performClick()
        // The intent started by the row tap is replayed into a real UsbConnectionActivity, whose
        // view model must report connected through the custom driver.
        val connection = Robolectric.buildActivity(UsbConnectionActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val viewModel = connection.get().viewModel as UsbConnectionViewModel
        waitUntil { viewModel.connected }
        connection.destroy()

        // deleted after confirmation, the device is unknown again
        findText(main.window.decorView, "自定义")!!.performClick()
        // Called only for its idle, so the product row is bound before its first child is clicked.
        rows(products, R.id.tvVid)
        products.getChildAt(0).performClick()
        assertTrue(findText(latestDialog()!!.window!!.decorView, "确定删除此产品吗？") != null)
        // Deletion happens only after the confirmation dialog's "确定" button is clicked.
        findText(latestDialog()!!.window!!.decorView, "确定")!!.performClick()
        waitUntil { rows(products, R.id.tvVid).isEmpty() }
        findText(main.window.decorView, "设备")!!.performClick()
        waitUntil { deviceRows(main) == listOf("未知") }
    }

    @Test
    fun theGsmModemEntryStoresItsOwnDriver() {
        val dialog = openAddDialog(startMain())
        dialog.findViewById<EditText>(R.id.etVendorId).setText("1234")
        dialog.findViewById<EditText>(R.id.etProductId).setText("5678")
        dialog.findViewById<Spinner>(R.id.spinner).setSelection(6) // GsmModemSerial
        dialog.findViewById<View>(R.id.tvSave).performClick()
        var products: List<CustomProduct>? = null
        // Observes the stored rows directly instead of the list UI, so the assertion sees the
        // exact driver class name saved.
        UsbDataSourceManager.getCustomProductDataSource(MyApp.instance).selectAll().observeForever { products = it }
        waitUntil { products?.size == 1 }
        // Spinner position 6 must store GsmModemSerialDriver's class name.
        assertEquals(GsmModemSerialDriver::class.java.name, products!![0].driverClassName)
    }

    @Test
    fun addDialogShowsItsErrorOnEmptyOrBadInput() {
        val main = startMain()
        val dialog = openAddDialog(main)
        val error = dialog.findViewById<TextView>(R.id.tvError)
        // With both fields empty only the vendor error shows, so checks run vendor-empty,
        // product-empty, then hex format.
        dialog.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Vendor ID不能为空", error.text.toString())
        dialog.findViewById<EditText>(R.id.etVendorId).setText("1A86")
        dialog.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Product ID不能为空", error.text.toString())
        // "75G3" contains a non-hex digit, which triggers the format error once both fields are
        // filled.
        dialog.findViewById<EditText>(R.id.etProductId).setText("75G3")
        dialog.findViewById<View>(R.id.tvSave).performClick()
        assertEquals("Vendor ID和Product ID须为十六进制数", error.text.toString())
        assertTrue(latestDialog()!!.isShowing)
        // nothing was stored
        val products = fragmentView(main, "custom").findViewById<RecyclerView>(R.id.recyclerView)
        // The dialog stays open and the product adapter is still empty after all three failed
        // saves.
        assertEquals(0, products.adapter!!.itemCount)
    }

    @Test
    fun deviceDetailsShowTheDescriptor() {
        val device = AppTestSupport.attachUsbDevice(0x1A86, 0x7523)
        val activity = Robolectric.buildActivity(UsbDeviceInfoActivity::class.java,
            Intent().putExtra("device", device)).setup().get()
        val text = activity.findViewById<TextView>(R.id.tv).text.toString()
        assertEquals(device.deviceName, activity.findViewById<Toolbar>(R.id.toolbar).subtitle)
        // The leading lines come from the descriptor values that attachUsbDevice gives the fake
        // device.
        assertTrue(text, text.startsWith("Product：USB Serial\nManufacturer：maker\nVersion：1.0\n"))
        // the vendor-specific interface class prints as its number, then both bulk endpoints
        assertTrue(text, text.contains("Interfaces：\n　Name：未知\n　Class：255\n"))
        // Endpoints are listed under their interface with deeper full-width indentation, IN
        // endpoint 1 before OUT endpoint 2.
        assertTrue(text, text.contains("　　No.：1\n　　Direction：IN\n　　Type：Bulk\n　　Max Packet Size：64\n"))
        assertTrue(text, text.contains("　　No.：2\n　　Direction：OUT\n　　Type：Bulk\n"))
        // without a device the screen closes
        assertTrue(Robolectric.buildActivity(UsbDeviceInfoActivity::class.java).setup().get().isFinishing)
    }
}
