/*
 * Builds the USB serial prober used for the device list: the default driver table plus every
 * custom vendor/product pair saved in the data source. The prober is built once on first access to
 * usbSerialProber and kept in the companion object, so every instance shares it. The LiveData
 * fields carry the device list and login-prompt state for the screen.
 */
package com.torberio.usbd.ui.devices

import androidx.lifecycle.MutableLiveData

import cn.wandersnail.internal.uicommon.BaseViewModel

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver
import com.hoho.android.usbserial.driver.Ch34xSerialDriver
import com.hoho.android.usbserial.driver.Cp21xxSerialDriver
import com.hoho.android.usbserial.driver.FtdiSerialDriver
import com.hoho.android.usbserial.driver.ProlificSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.torberio.usbd.MyApp
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.entity.UsbDeviceInfo

class UsbDevicesViewModel : BaseViewModel() {
    private val dataSource = UsbDataSourceManager.getCustomProductDataSource(MyApp.instance)
    val devices = MutableLiveData<List<UsbDeviceInfo>>()
    val products = dataSource.selectAll()
    val showLoginPrompt = MutableLiveData(false)

    val loginPromptText = MutableLiveData("开通VIP去广告")

    val usbSerialProber: UsbSerialProber
        get() {
            // Built only when absent; later changes to products are not picked up unless
            // initUsbSerialProber is called again.
            if (serialProber == null) {
                initUsbSerialProber()
            }
            return serialProber!!
        }

    fun initUsbSerialProber() {
        val customTable = UsbSerialProber.getDefaultProbeTable()
        // If products holds no value yet, nothing is added and the prober knows only the default
        // table.
        products.value?.forEach {
            customTable.addProduct(
                it.vid,
                it.pid,
                when (it.driverClassName) {
                    // Matches the stored fully qualified class name; any other name, including an
                    // unknown one, maps to Ch34xSerialDriver.
                    CdcAcmSerialDriver::class.java.name -> CdcAcmSerialDriver::class.java
                    Cp21xxSerialDriver::class.java.name -> Cp21xxSerialDriver::class.java
                    FtdiSerialDriver::class.java.name -> FtdiSerialDriver::class.java
                    ProlificSerialDriver::class.java.name -> ProlificSerialDriver::class.java
                    else -> Ch34xSerialDriver::class.java
                }
            )
        }
        // Replaces the shared prober, so callers reading serialProber afterwards see the rebuilt
        // table.
        serialProber = UsbSerialProber(customTable)
    }

    companion object {
        // Shared with the connection screen, so it opens what the list shows as supported
        var serialProber: UsbSerialProber? = null
            private set
    }
}
