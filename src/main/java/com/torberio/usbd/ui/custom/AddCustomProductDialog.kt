/*
 * Shows a modal dialog that collects a USB vendor ID, a product ID and a serial driver choice, and
 * saves them as a CustomProduct through the custom product data source. The save click maps the
 * spinner text to a driver class, then checks the fields in order. It stops at the first problem
 * by writing a message to the error text. When all fields pass, it launches a coroutine that adds
 * the record, closes the dialog and calls the registered Callback.
 */
package com.torberio.usbd.ui.custom

import android.app.Activity
import android.view.ViewGroup
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog
import com.hoho.android.usbserial.driver.CdcAcmSerialDriver
import com.hoho.android.usbserial.driver.Ch34xSerialDriver
import com.hoho.android.usbserial.driver.ChromeCcdSerialDriver
import com.hoho.android.usbserial.driver.Cp21xxSerialDriver
import com.hoho.android.usbserial.driver.FtdiSerialDriver
import com.hoho.android.usbserial.driver.GsmModemSerialDriver
import com.hoho.android.usbserial.driver.ProlificSerialDriver
import com.torberio.usbd.databinding.AddCustomProductDialogBinding
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.CustomProduct
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Width is 85% of the screen; the height is WRAP_CONTENT, so it follows the content.
 */
class AddCustomProductDialog(activity: Activity, private val binding: AddCustomProductDialogBinding = AddCustomProductDialogBinding.inflate(activity.layoutInflater)) : BaseDialog<AddCustomProductDialog>(activity, binding.root) {
    /**
     * Null until setCallback is called; a save still stores the product then, but no one is
     * notified.
     */
    private var callback: Callback? = null

    init {
        setSize((UiUtils.getDisplayScreenWidth() * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Outside taps and the back key do not close the dialog, so only Cancel or a finished save
        // dismisses it.
        setCancelable(false)
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        val source = UsbDataSourceManager.getCustomProductDataSource(activity)
        binding.saveButton.setOnClickListener {
            val vendorId = binding.vendorIdInput.text?.toString()
            val productId = binding.productIdInput.text?.toString()
            // The selected item's text is both the key for the switch below and the driver name
            // that is stored, so it must match one of the labels exactly.
            val driverName = binding.driverSpinner.selectedItem.toString()
            val driver = when (driverName) {
                "CdcAcmSerial" -> CdcAcmSerialDriver::class.java
                "FtdiSerial" -> FtdiSerialDriver::class.java
                "ProlificSerial" -> ProlificSerialDriver::class.java
                "Cp21xxSerial" -> Cp21xxSerialDriver::class.java
                "GsmModemSerial" -> GsmModemSerialDriver::class.java
                "ChromeCcdSerial" -> ChromeCcdSerialDriver::class.java
                else -> {
                    // Any label not matched above falls back to the CH34x driver.
                    Ch34xSerialDriver::class.java
                }
            }
            // The fully qualified class name is stored, not the Class object itself.
            val driverClass = driver.name
            if (vendorId.isNullOrEmpty()) {
                binding.errorText.text = "Vendor ID不能为空"
                return@setOnClickListener
            }
            if (productId.isNullOrEmpty()) {
                binding.errorText.text = "Product ID不能为空"
                return@setOnClickListener
            }
            // Both IDs are read as hexadecimal, e.g. "ABCD" becomes 43981; other text shows the
            // error text as an empty field does.
            val vid = vendorId.toIntOrNull(16)
            val pid = productId.toIntOrNull(16)
            if (vid == null || pid == null) {
                binding.errorText.text = "Vendor ID和Product ID须为十六进制数"
                return@setOnClickListener
            }
            // Parsing "ABCD" gives 43981, and that int is what the record holds.
            val product = CustomProduct(vid, pid, driverName, driverClass)
            // The dialog is dismissed and the callback fired only after source.add returns inside
            // the coroutine, so the listener runs after the add call.
            MainScope().launch {
                source.add(product)
                dismiss()
                callback?.onSaved()
            }

        }
    }

    fun setCallback(callback: Callback): AddCustomProductDialog {
        this.callback = callback
        return this
    }

    interface Callback {
        fun onSaved()
    }
}
