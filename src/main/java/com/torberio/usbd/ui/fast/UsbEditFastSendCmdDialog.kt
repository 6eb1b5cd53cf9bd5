/*
 * Creates or edits a named quick-send command, which is stored through the view model. For an
 * existing entity, the fields are filled from it and the value field for its encoding is shown; a
 * new command starts as "hex". There are two value fields, one for hex and one for text, and the
 * encoding label decides which is visible and which is read on save. Picking another encoding
 * converts the current value into the other field. Saving closes the dialog only when the view
 * model's callback reports success.
 */
package com.torberio.usbd.ui.fast

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.wandersnail.commons.util.StringUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.widget.dialog.BaseDialog

import com.torberio.usbd.R
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.util.Utils

import java.nio.charset.Charset

class UsbEditFastSendCmdDialog(
    activity: Activity,
    viewModel: UsbFastSendViewModel,
    fastSendEntity: UsbFastSendEntity?
) : BaseDialog<UsbEditFastSendCmdDialog>(activity, R.layout.edit_fast_send_dialog) {
    private val tvEncoding: TextView = view.findViewById(R.id.tvEncoding)
    private val etHexValue: EditText = view.findViewById(R.id.etHexValue)
    private val etAsciiValue: EditText = view.findViewById(R.id.etAsciiValue)
    private val etName: EditText = view.findViewById(R.id.etName)

    init {
        if (fastSendEntity != null) {
            tvEncoding.text = fastSendEntity.encoding
            if (fastSendEntity.encoding == "hex") {
                etHexValue.visibility = View.VISIBLE
                etAsciiValue.visibility = View.INVISIBLE
                etHexValue.setText(fastSendEntity.cmd)
                // Puts the cursor at the end of the loaded text.
                etHexValue.setSelection(fastSendEntity.cmd.length)
            } else {
                etHexValue.visibility = View.INVISIBLE
                etAsciiValue.visibility = View.VISIBLE
                etAsciiValue.setText(fastSendEntity.cmd)
                etAsciiValue.setSelection(fastSendEntity.cmd.length)
            }
            etName.setText(fastSendEntity.name)
            etName.setSelection(fastSendEntity.name.length)
        } else {
            tvEncoding.text = "hex"
        }

        this.view.findViewById<View>(R.id.btnSave)!!.setOnClickListener {
            val encoding = tvEncoding.text.toString()
            val etValue = if (encoding == "hex") etHexValue else etAsciiValue
            val cmd = etValue.text.toString()
            // Only the name is trimmed; an empty value or a blank name shows a format error
            // instead of saving.
            val name = etName.text.toString().trim()
            if (cmd.isNotEmpty() && name.isNotEmpty()) {
                if (fastSendEntity != null) {
                    // A copy is checked and saved: the listed command stays as it is, so the
                    // duplicate check sees it unchanged and a refused edit does not alter it.
                    val edited = UsbFastSendEntity(name, encoding, cmd, fastSendEntity.index).also { it.id = fastSendEntity.id }
                    viewModel.updateDbCmd(edited) {
                        if (it) {
                            dismiss()
                        }
                    }
                } else {
                    // If the callback reports false, the dialog stays open with the entered
                    // values.
                    viewModel.addToDb(UsbFastSendEntity(name, encoding, cmd)) {
                        if (it) {
                            dismiss()
                        }
                    }
                }
            } else {
                ToastUtils.showShort(R.string.error_format)
            }
        }

        this.tvEncoding.setOnClickListener {
            // The old encoding is read before the label changes, so changeEditText receives both
            // the old and the new name.
            val currentEncoding = tvEncoding.text.toString()
            Utils.showSelectEncodingDialog(
                activity,
                currentEncoding
            ) { encoding ->
                tvEncoding.text = encoding
                changeEditText(currentEncoding, encoding)
            }
        }
    }

    /**
     * Going from text to hex encodes the text with the old charset; for example, "AB" in a
     * single-byte charset becomes "4142". Going from hex to text strips spaces and decodes the
     * bytes with the new charset. Between two text encodings, the text is left as it is and only
     * visibility changes.
     */
    private fun changeEditText(oldEncoding: String, newEncoding: String) {
        if (oldEncoding == newEncoding) {
            return
        }
        if (newEncoding == "hex") {
            // An empty text field leaves the hex field with its previous content.
            if (etAsciiValue.text != null && etAsciiValue.text.length > 0) {
                val ascii = etAsciiValue.text.toString()
                // Charset.forName throws for a name the platform does not support.
                val tmpDataBytes = ascii.toByteArray(Charset.forName(oldEncoding))
                val hexString = StringUtils.toHex(tmpDataBytes, "")
                etHexValue.setText(hexString)
                etHexValue.setSelection(hexString.length)
            }
        } else {
            if (oldEncoding == "hex") {
                var hexString = etHexValue.text.toString()
                hexString = hexString.replace(" ", "")
                // Input with non-hex characters is not converted, so the text field keeps its
                // previous content.
                if (hexString.isNotEmpty() && hexString.matches("[0-9a-fA-F]+".toRegex())) {
                    val tmpDataBytes = StringUtils.toByteArray(hexString, "")
                    val asciiString = String(tmpDataBytes!!, Charset.forName(newEncoding))
                    etAsciiValue.setText(asciiString)
                    etAsciiValue.setSelection(asciiString.length)
                }
            }
        }
        // INVISIBLE keeps the hidden field's space in the layout, so switching fields does not
        // change the dialog's size.
        if (newEncoding == "hex") {
            etHexValue.visibility = View.VISIBLE
            etAsciiValue.visibility = View.INVISIBLE
        } else {
            etHexValue.visibility = View.INVISIBLE
            etAsciiValue.visibility = View.VISIBLE
        }
    }
}
