/*
 * Shows and edits the app's stored preferences: serial port settings (baud rate, data bits, stop
 * bits, parity), the line break, log and write-history sizes, plus version and info rows.
 * onViewCreated reads each value from the MMKV store and puts it in a label. It then installs a
 * click handler that opens a single-choice or number-entry dialog. A choice writes the new value
 * back under the same key and updates the label. It also updates a local variable that the handler
 * captured, so the next time the dialog opens it checks the current entry.
 */
package com.torberio.usbd.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.SettingsFragmentBinding
import com.torberio.usbd.entity.UsbIntText
import com.torberio.usbd.entity.UsbStringValue
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbBaseSimpleBindingFragment
import com.torberio.usbd.ui.adapter.UsbSingleChoiceListAdapter
import com.torberio.usbd.ui.dialog.UsbSingleChoiceDialog
import com.torberio.usbd.ui.log.UsbLogMgrActivity
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.util.Utils

class UsbSettingsFragment : UsbBaseSimpleBindingFragment<SettingsFragmentBinding>() {
    /**
     * Codes 1 to 3 map to fixed descriptions. The stored default 0, or any unknown code, falls
     * through to the localized none string.
     */
    private fun getLineBreakDescription(lineBreak: Int) = when (lineBreak) {
        1 -> "\\r\\n (0x0D0A)"
        2 -> "\\n (0x0A)"
        3 -> "\\r (0x0D)"
        else -> getString(R.string.none)
    }

    /**
     * Each access reads the store again, so a number dialog always starts from the last saved
     * size. Nothing is saved until the user edits, and the default is 1000000.
     */
    private val maxLogCacheSize: Int
        get() = MyApp.getMMKV().decodeInt("log_cache_size", 1000000)
    /**
     * Read fresh on every access like maxLogCacheSize, with a default of 15.
     */
    private val writeHisRecordSize: Int
        get() = MyApp.getMMKV().decodeInt("write_history_records_size", 15)

    override fun getLayoutId() = R.layout.settings_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.itemPolicy.setOnClickListener {
            Utils.startActivity(requireContext(), Intent(requireContext(), UsbPrivacyActivity::class.java))
        }
        // Throws ClassCastException unless the fragment is hosted by MainActivity, because the
        // update state and forceCheckUpgrade live there.
        val activity = activity as MainActivity
        // A pending update is shown in red and makes the row clickable. Otherwise the row shows
        // the version name and gets no click listener.
        if (activity.updateDialog?.hasNew() == true || AppConfigHelper.marketHasNew()) {
            binding.tvVersion.text = "有新版本"
            binding.tvVersion.setTextColor(Color.parseColor("#F13F40"))
            binding.itemVersion.setOnClickListener {
                activity.forceCheckUpgrade()
            }
        } else {
            binding.tvVersion.text = AppInfoUtil.getVersionName()
            binding.tvVersion.setTextColor(ContextCompat.getColor(requireContext(), R.color.subTextColor))
        }
        binding.itemScore.setOnClickListener {
            MarketUtil.navigateToAppMarket(requireActivity())
        }
        // This variable is captured by the click handler and updated on each choice, so the
        // dialog's checked row follows the last selection.
        var curLineBreak = MyApp.getMMKV().decodeInt("line_break", 0)
        binding.tvLineBreak.text = getLineBreakDescription(curLineBreak)
        binding.itemLineBreak.setOnClickListener {
            val list = arrayListOf<CheckableItem<UsbStringValue>>(
                CheckableItem(UsbStringValue(getLineBreakDescription(0))),
                CheckableItem(UsbStringValue(getLineBreakDescription(1))),
                CheckableItem(UsbStringValue(getLineBreakDescription(2))),
                CheckableItem(UsbStringValue(getLineBreakDescription(3)))
            )
            // The row index equals the stored code. Picking the third row (i = 2) stores 2 and
            // shows "\n (0x0A)".
            val intValues = arrayOf(0, 1, 2, 3)
            val dialog = UsbSingleChoiceDialog(requireActivity(), list)
            dialog.setTitle(R.string.set_line_break)
            dialog.check(curLineBreak)
            dialog.setOnItemClickListener { _, _, i, _ ->
                dialog.dismiss()
                curLineBreak = intValues[i]
                MyApp.getMMKV().encode("line_break", intValues[i])
                binding.tvLineBreak.text = getLineBreakDescription(intValues[i])
            }
            dialog.show()
        }
        binding.tvWriteHistory.text = writeHisRecordSize.toString()
        binding.tvLogCacheSize.text = "${maxLogCacheSize}条"
        binding.itemLogCacheSize.setOnClickListener {
            // toIntOrNull yields null for an empty field or a number beyond Int range, such as
            // "9999999999". In that case the handler returns and nothing changes.
            showNumberInputDialog(maxLogCacheSize.toString()) { size ->
                val newSize = size.toIntOrNull() ?: return@showNumberInputDialog
                // At 5000000 or more, the size is saved only after the non-cancelable warning is
                // acknowledged. For example, 6000000 warns first, while 4999999 is saved at once.
                if (newSize >= 5000000) {
                    DefaultAlertDialog(requireActivity())
                        .setMessage("数值设置过大会造成卡顿")
                        .setPositiveButton(R.string.got_it) {
                            binding.tvLogCacheSize.text = "${size}条"
                            MyApp.getMMKV().encode("log_cache_size", newSize)
                        }.setCancelable(false)
                        .show()
                } else {
                    binding.tvLogCacheSize.text = "${size}条"
                    MyApp.getMMKV().encode("log_cache_size", newSize)
                }
            }
        }
        binding.itemWriteHistory.setOnClickListener {
            // There is no upper bound here. Any digit string that fits in an Int is stored.
            showNumberInputDialog(writeHisRecordSize.toString()) {
                val size = it.toIntOrNull() ?: return@showNumberInputDialog
                binding.tvWriteHistory.text = it
                MyApp.getMMKV().encode("write_history_records_size", size)
            }
        }
        binding.itemViewLog.setOnClickListener {
            Utils.startActivity(requireContext(), Intent(requireContext(), UsbLogMgrActivity::class.java))
        }

        var curBaudRate = MyApp.getMMKV().decodeInt("baud_rate", 9600)
        binding.tvBaudRate.text = curBaudRate.toString()
        // The list is built once per view from the resource array, with one extra entry appended
        // for custom input.
        val baudRates = requireContext().resources.getIntArray(R.array.baudRates)
        val bauds = arrayListOf<CheckableItem<UsbIntText>>()
        for (baudRate in baudRates) {
            val item = UsbIntText(baudRate)
            bauds.add(CheckableItem(item))
        }
        // value -1 marks the entry that asks for a custom baud rate
        val item = UsbIntText(-1, "自定义", false)
        bauds.add(CheckableItem(item))
        // This callback is shared by the list choice and the custom-entry dialog. Either path
        // updates the captured rate, the store and the label in the same way.
        val callback = object : BaudRateCallback {
            override fun onBaudRate(rate: Int) {
                curBaudRate = rate
                MyApp.getMMKV().encode("baud_rate", rate)
                binding.tvBaudRate.text = rate.toString()
            }
        }
        binding.itemBaudRate.setOnClickListener {
            // Checked flags are recomputed on every open because the list outlives each dialog. A
            // custom rate such as 250000 that is not in the array leaves every row unchecked.
            bauds.forEach {
                it.isChecked = it.data.value == curBaudRate
            }
            val dialog = UsbSingleChoiceDialog(requireActivity(), bauds)
            dialog.setTitle("波特率")
            dialog.setOnItemClickListener { adapterView, view, i, l ->
                dialog.dismiss()
                val value = bauds[i].data.value
                // Any real rate is applied directly. The custom entry instead opens the text
                // dialog, which reports back through the same callback.
                if (value != -1) {
                    callback.onBaudRate(value)
                } else {
                    showInputBaudRateDialog(callback)
                }
            }
            dialog.show()
        }

        var curDataBits = MyApp.getMMKV().decodeInt("data_bits", 8)
        binding.tvDataBits.text = curDataBits.toString()
        binding.itemDataBits.setOnClickListener {
            // The list is rebuilt on each click, so it is enough to mark only the matching entry
            // as checked.
            val dataBitsList = arrayListOf(
                CheckableItem(UsbIntText(5)),
                CheckableItem(UsbIntText(6)),
                CheckableItem(UsbIntText(7)),
                CheckableItem(UsbIntText(8))
            )
            dataBitsList.forEach {
                if (it.data.value == curDataBits) {
                    it.isChecked = true
                }
            }
            val dialog = UsbSingleChoiceDialog(requireActivity(), dataBitsList)
            dialog.setTitle("数据位")
            dialog.setOnItemClickListener { adapterView, view, i, l ->
                dialog.dismiss()
                val dataBits = dataBitsList[i].data.value
                curDataBits = dataBits
                MyApp.getMMKV().encode("data_bits", dataBits)
                binding.tvDataBits.text = dataBits.toString()
            }
            dialog.show()
        }

        var curStopBits = MyApp.getMMKV().decodeInt("stop_bits", 1)
        // Stored codes differ from the display order. "1.5" is saved as 3 and "2" as 2, so a
        // lookup by value is needed rather than by index.
        val stopBits = arrayListOf(
            CheckableItem(IntItem("1", 1)),
            CheckableItem(IntItem("1.5", 3)),
            CheckableItem(IntItem("2", 2))
        )
        // If the stored code matches no entry, the expression is null and the label is set with
        // null text.
        binding.tvStopBits.text = (stopBits.find {
            it.data.value == curStopBits
        })?.data?.let { it.displayText }
        binding.itemStopBits.setOnClickListener {
            // The checked flags are reset on each open because this list is reused for the life of
            // the view.
            stopBits.forEach {
                it.isChecked = it.data.value == curStopBits
            }
            val dialog = UsbSingleChoiceDialog(requireActivity(), stopBits)
            dialog.setTitle("停止位")
            dialog.setOnItemClickListener { _, _, i, _ ->
                dialog.dismiss()
                val item = stopBits[i].data
                curStopBits = item.value
                MyApp.getMMKV().encode("stop_bits", item.value)
                binding.tvStopBits.text = item.displayText
            }
            dialog.show()
        }
        // Codes 0 to 4 in the order None, Odd, Even, Mark, Space. They are shown through the same
        // find-by-value lookup as stop bits.
        var curParity = MyApp.getMMKV().decodeInt("parity", 0)
        val parityList = arrayListOf<CheckableItem<IntItem>>(
            CheckableItem(IntItem("None", 0)),
            CheckableItem(IntItem("Odd", 1)),
            CheckableItem(IntItem("Even", 2)),
            CheckableItem(IntItem("Mark", 3)),
            CheckableItem(IntItem("Space", 4))
        )
        binding.tvParity.text = (parityList.find {
            it.data.value == curParity
        })?.data?.let { it.displayText }
        binding.itemParity.setOnClickListener {
            parityList.forEach {
                it.isChecked = it.data.value == curParity
            }
            val dialog = UsbSingleChoiceDialog(requireActivity(), parityList)
            dialog.setTitle("校验位")
            dialog.setOnItemClickListener { adapterView, view, i, l ->
                dialog.dismiss()
                val item = parityList[i].data
                curParity = item.value
                MyApp.getMMKV().encode("parity", item.value)
                binding.tvParity.text = item.displayText
            }
            dialog.show()
        }
        // The text comes from the remote app config when it is loaded, with a fixed string
        // otherwise.
        binding.tvIcp.text = AppConfigHelper.appConfig?.universal?.icpApp ?: "ICP备00000000号-1"
    }

    /**
     * Reads a custom baud rate from a numeric text field. The dialog is 0.8 of the screen width,
     * so 1080 px gives 864 px.
     */
    private fun showInputBaudRateDialog(callback: BaudRateCallback) {
        val editText = requireActivity().layoutInflater.inflate(R.layout.numter_edittext, null) as EditText
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        val padding = UiUtils.dp2px(10f)
        val paddingVer = UiUtils.dp2px(20f)
        val dialog = DefaultAlertDialog(requireActivity())
        dialog.setTitle("自定义波特率")
        dialog.setContentView(editText)
            .setContentViewPadding(padding, paddingVer, padding, paddingVer)
            .setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setPositiveButton("确定") {
                // toInt throws on an empty or out-of-range entry. The catch shows a toast and
                // skips dismiss, so the dialog stays open for correction. setClickDismiss(false)
                // makes the buttons responsible for closing the dialog.
                try {
                    val baudRate = editText.text.toString().toInt()
                    callback.onBaudRate(baudRate)
                    dialog.dismiss()
                } catch (e: Exception) {
                    ToastUtils.showShort("格式错误")
                }
            }
            .setClickDismiss(false)
            .setNegativeButton(R.string.cancel) {
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The DigitsKeyListener limits input to characters 0 to 9, so no sign or decimal point can be
     * typed. The callback receives the raw text, and each caller does its own parsing.
     */
    private fun showNumberInputDialog(defaultText: String, callback: (size: String) -> Unit) {
        val editText = EditText(requireContext())
        editText.setText(defaultText)
        editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        DefaultAlertDialog(requireActivity())
            .setContentView(editText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(50f)))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) {
                // The callback runs only on the positive button. Cancel passes a null listener and
                // leaves the setting unchanged.
                editText.text?.toString()?.let { callback(it) }
            }
            .show()
    }

    /**
     * Adapter row that pairs a label with a stored int code. showIndicator defaults to true and
     * decides whether the row draws a check mark.
     */
    private data class IntItem(
        val displayText: String,
        val value: Int,
        val showIndicator: Boolean = true
    ) : UsbSingleChoiceListAdapter.Item {
        override fun getText() = displayText

        override fun showCheckIndicator() = showIndicator
    }

    /**
     * A single-method contract, so the list and the custom dialog share one handler for a chosen
     * rate.
     */
    interface BaudRateCallback {
        fun onBaudRate(rate: Int)
    }
}
