/*
 * Dialog that creates a new quick-send command or edits an existing one. The payload sits in two
 * overlapping inputs. One holds hex digits and the other holds text in the chosen charset, and
 * only the one that matches the encoding label is shown. Tapping the label opens an encoding
 * picker and converts the payload between the inputs. Saving reads the visible input and writes
 * through the view model, and the dialog closes only when the callback reports success.
 */
package cn.wandersnail.usbserialdebugger.ui.fast

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.wandersnail.commons.util.StringUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.entity.FastSendCmd
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.BaseDialog
import java.nio.charset.Charset

class EditFastSendCmdDialog(activity: Activity, viewModel: FastSendViewModel, cmd: FastSendCmd?) : BaseDialog<EditFastSendCmdDialog>(activity, R.layout.edit_fast_send_dialog) {
    private val tvEncoding = view.findViewById<TextView>(R.id.tvEncoding)
    private val etHexValue = view.findViewById<EditText>(R.id.etHexValue)
    private val etAsciiValue = view.findViewById<EditText>(R.id.etAsciiValue)
    private val etName = view.findViewById<EditText>(R.id.etName)
    
    init {
        if (cmd != null) {
            tvEncoding.text = cmd.encoding
            // Only the exact label "hex" selects the hex input; any other label is treated as a
            // charset name for the text input.
            if (cmd.encoding == "hex") {
                etHexValue.visibility = View.VISIBLE
                etAsciiValue.visibility = View.INVISIBLE
                etHexValue.setText(cmd.cmd)
                etHexValue.setSelection(cmd.cmd.length)
            } else {
                etHexValue.visibility = View.INVISIBLE
                etAsciiValue.visibility = View.VISIBLE
                etAsciiValue.setText(cmd.cmd)
                etAsciiValue.setSelection(cmd.cmd.length)
            }
            etName.setText(cmd.name)
            etName.setSelection(cmd.name.length)
        } else {
            tvEncoding.text = "hex"
        }
        view.findViewById<View>(R.id.btnSave).setOnClickListener {
            val encoding = tvEncoding.text.toString()
            val etValue = if (encoding == "hex") etHexValue else etAsciiValue
            val value = etValue.text.toString()
            // The name is trimmed but the payload is kept as typed, so a payload made only of
            // spaces still counts as non-empty.
            val name = etName.text.toString().trim()
            if (value.isEmpty() || name.isEmpty()) {
                ToastUtils.showShort(R.string.error_format)
            } else if (cmd != null) {
                // The passed entity is changed in place before the update, so it holds the new
                // values even when the callback reports failure and the dialog stays open.
                cmd.cmd = value
                cmd.name = name
                cmd.encoding = encoding
                viewModel.updateDbCmd(cmd) {
                    if (it) {
                        dismiss()
                    }
                }
            } else {
                viewModel.addToDb(FastSendCmd(name, encoding, value)) {
                    if (it) {
                        dismiss()
                    }
                }
            }
        }
        tvEncoding.setOnClickListener {
            // This is read before the picker opens, so the callback can compare the previous
            // encoding with the chosen one.
            val encoding = tvEncoding.text.toString()
            Utils.showSelectEncodingDialog(activity, encoding) {
                tvEncoding.text = it
                changeEditText(encoding, it)
            }
        }
    }
    
    private fun changeEditText(old: String, new: String) {
        if (old == new) {
            return
        }
        // The text is encoded with the previous charset and written as hex with no separators;
        // e.g. "A" in UTF-8 becomes the digits 41.
        if (new == "hex" && !etAsciiValue.text.isNullOrEmpty()) {//转成16进制
            val value = StringUtils.toHex(etAsciiValue.text.toString().toByteArray(Charset.forName(old)), "")
            etHexValue.setText(value)
            etHexValue.setSelection(value.length)
        } else if (old == "hex") {//转成字符串
            val value = etHexValue.text.toString().replace(" ", "")
            // Spaces are removed first; if anything left is not a hex digit, the text input keeps
            // its old contents.
            if (value.isNotEmpty() && Regex("[0-9a-fA-F]+").matches(value)) {
                val txt = String(StringUtils.toByteArray(value, ""), Charset.forName(new))
                etAsciiValue.setText(txt)
                etAsciiValue.setSelection(txt.length)
            }
        }
    
        if (new == "hex") {
            etHexValue.visibility = View.VISIBLE
            etAsciiValue.visibility = View.INVISIBLE
        } else {
            etHexValue.visibility = View.INVISIBLE
            etAsciiValue.visibility = View.VISIBLE
        }
    }
}
