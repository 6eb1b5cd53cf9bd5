/*
 * Shows the app and serial-port settings, reading each one from the default MMKV store, displaying
 * it, and saving a new value as soon as the user picks one. Every setting works the same way: read
 * an Int with a default, show it in a text view, then on click open a SingleChoiceDialog or a
 * digits-only input dialog. That dialog's callback updates a local variable held by the click
 * listener, writes the new value under the same key, and refreshes the label. Because the
 * listeners share these local variables, the next dialog opens with the latest choice checked.
 * Other rows open the privacy and log activities, open the app market, or ask MainActivity to
 * check for an upgrade.
 */
package cn.wandersnail.usbserialdebugger.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.base.interfaces.IText
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.SettingsFragmentBinding
import cn.wandersnail.usbserialdebugger.entity.IntText
import cn.wandersnail.usbserialdebugger.entity.StringValue
import cn.wandersnail.usbserialdebugger.model.AppConfigHelper
import cn.wandersnail.usbserialdebugger.ui.BaseSimpleBindingFragment
import cn.wandersnail.usbserialdebugger.ui.dialog.SingleChoiceDialog
import cn.wandersnail.usbserialdebugger.ui.log.LogMgrActivity
import cn.wandersnail.usbserialdebugger.ui.main.MainActivity
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.tencent.mmkv.MMKV

class SettingsFragment : BaseSimpleBindingFragment<SettingsFragmentBinding>() {
    /**
     * Returns 1,000,000 when the key is absent. The click handler calls this again each time, so
     * the input dialog opens with the last saved value rather than the value read when the view
     * was created.
     */
    private fun getMaxLogCacheSize(): Int {
        return MMKV.defaultMMKV().decodeInt("log_cache_size", 1000_000)
    }

    /**
     * Returns 15 when the key is absent. It is also re-read on each click, for the same reason as
     * the log cache size.
     */
    private fun getWriteHisRecordSize(): Int {
        return MMKV.defaultMMKV().decodeInt("write_history_records_size", 15)
    }

    /**
     * Calls the callback only if the text parses as an Int. Empty text, or a digit string past
     * Int.MAX_VALUE such as "3000000000", closes the dialog without doing anything, so callers can
     * call toInt() without a failure check. Zero is passed through.
     */
    private fun showNumberInputDialog(content: String, callback: ((String) -> Unit)) {
        val editText = EditText(requireContext())
        editText.setText(content)
        // Only the digits 0-9 can be typed, so the parsed value can never be negative or
        // fractional.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        DefaultAlertDialog(requireActivity())
            .setContentView(editText, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(50f)))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) {
                // Ignore empty or out-of-range input
                editText.text?.toString()?.takeIf { it.toIntOrNull() != null }?.let(callback)
            }.show()
    }

    override fun getLayoutId() = R.layout.settings_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutPrivacyPolicy.setOnClickListener {
            Utils.startActivity(requireContext(), Intent(requireContext(), PrivacyActivity::class.java))
        }
        // The info may be null, and a null versionCode counts as 0. The upgrade row gets a click
        // listener only when a newer version code is known, and in every other case the installed
        // version name is shown.
        val newestApkInfo = AppConfigHelper.getNewestApkInfo()
        newestApkInfo?.let {
            if ((it.versionCode ?: 0) > AppInfoUtil.getVersionCode()) {
                binding.tvVersion.text = "有新版本"
                binding.tvVersion.setTextColor(Color.parseColor("#F13F40"))
                // This listener relies on the host activity being MainActivity, because it casts
                // activity to that type.
                binding.layoutUpgrade.setOnClickListener {
                    (activity as MainActivity).forceCheckUpgrade()
                }
            } else {
                binding.tvVersion.text = AppInfoUtil.getVersionName()
                binding.tvVersion.setTextColor(ContextCompat.getColor(requireContext(), R.color.subTextColor))
            }
        } ?: let {
            binding.tvVersion.text = AppInfoUtil.getVersionName()
            binding.tvVersion.setTextColor(ContextCompat.getColor(requireContext(), R.color.subTextColor))
        }
        binding.layoutRate.setOnClickListener {
            MarketUtil.navigateToAppMarket(requireActivity())
        }
        // 0: none 1: \r\n 2: \n 3: \r
        // 换行符
        var curLineBreak = MMKV.defaultMMKV().decodeInt("line_break", 0)
        // curLineBreak is a var shared with the click listener below, so reopening the dialog
        // checks the value chosen last.
        binding.tvLineBreak.text = getLineBreakDescription(curLineBreak)
        binding.layoutLineBreak.setOnClickListener {
            val list = ArrayList<CheckableItem<StringValue>>()
            // Maps a list position to the stored code. The list is built in code order 0..3, so
            // position 2 stores 2 (\n).
            val values = arrayOf(0, 1, 2, 3)
            list.add(CheckableItem(StringValue(getLineBreakDescription(0))))
            list.add(CheckableItem(StringValue(getLineBreakDescription(1))))
            list.add(CheckableItem(StringValue(getLineBreakDescription(2))))
            list.add(CheckableItem(StringValue(getLineBreakDescription(3))))
            val dialog = SingleChoiceDialog(requireActivity(), list)
            dialog.setTitle(R.string.set_line_break)
            // The stored code is also used as the position to check, which works only because
            // positions and codes are the same here.
            dialog.check(curLineBreak)
            dialog.setOnItemClickListener { _, _, position, _ ->
                dialog.dismiss()
                val value = values[position]
                curLineBreak = value
                MMKV.defaultMMKV().encode("line_break", value)
                binding.tvLineBreak.text = getLineBreakDescription(value)
            }
            dialog.show()
        }
        val recordSize = getWriteHisRecordSize()
        binding.tvWriteHisRecordSize.text = recordSize.toString()
        val logCacheSize = getMaxLogCacheSize()
        // The log cache size is a count of entries, while the write-history size is shown as a
        // bare number.
        binding.tvLogCacheSize.text = "${logCacheSize}条"
        binding.layoutLogCacheSize.setOnClickListener {
            // A value of 5,000,000 or more is saved only after the user confirms a warning that
            // cannot be cancelled. For example, 6000000 shows the warning and is saved on confirm,
            // while 4999999 is saved at once.
            showNumberInputDialog(getMaxLogCacheSize().toString()) { size ->
                if (size.toInt() >= 5000_000) {
                    DefaultAlertDialog(requireActivity())
                        .setMessage("数值设置过大会造成卡顿")
                        .setPositiveButton(R.string.got_it) {
                            binding.tvLogCacheSize.text = "${size}条"
                            MMKV.defaultMMKV().encode("log_cache_size", size.toInt())
                        }
                        .setCancelable(false)
                        .show()
                } else {
                    binding.tvLogCacheSize.text = "${size}条"
                    MMKV.defaultMMKV().encode("log_cache_size", size.toInt())
                }
            }
        }
        binding.layoutWriteHisRecordSize.setOnClickListener {
            // There is no upper limit here, so any value that passes the Int check, including 0,
            // is stored.
            showNumberInputDialog(getWriteHisRecordSize().toString()) {
                binding.tvWriteHisRecordSize.text = it
                MMKV.defaultMMKV().encode("write_history_records_size", it.toInt())
            }
        }
        binding.layoutViewLogs.setOnClickListener {
            Utils.startActivity(requireContext(), Intent(requireContext(), LogMgrActivity::class.java))
        }
        var curBaudRate: Int = MMKV.defaultMMKV().decodeInt("baud_rate", 9600)
        binding.tvBaudRate.text = curBaudRate.toString()
        // If the stored baud rate is not in this resource array, no item is checked when the
        // dialog opens.
        val baudRates = requireContext().resources.getIntArray(R.array.baudRates)
        binding.layoutBaudRate.setOnClickListener {
            val list = ArrayList<CheckableItem<IntText>>()
            // The list is rebuilt on each click, so all checked flags start false before the
            // current rate is marked.
            baudRates.forEach { list.add(CheckableItem(IntText(it))) }
            list.forEach {
                if (it.data.value == curBaudRate) {
                    it.isChecked = true
                }
            }
            val dialog = SingleChoiceDialog(requireActivity(), list)
            dialog.setTitle("波特率")
            dialog.setOnItemClickListener { _, _, position, _ ->
                dialog.dismiss()
                val value = list[position].data.value
                curBaudRate = value
                MMKV.defaultMMKV().encode("baud_rate", value)
                binding.tvBaudRate.text = value.toString()
            }
            dialog.show()
        }
        var curDataBits = MMKV.defaultMMKV().decodeInt("data_bits", 8)
        binding.tvDataBits.text = curDataBits.toString()
        binding.layoutDataBits.setOnClickListener {
            // As with baud rates, a fresh list is built on every click, and a stored value outside
            // 5-8 leaves nothing checked.
            val list = arrayListOf(
                CheckableItem(IntText(5)),
                CheckableItem(IntText(6)),
                CheckableItem(IntText(7)),
                CheckableItem(IntText(8))
            )
            list.forEach {
                if (it.data.value == curDataBits) {
                    it.isChecked = true
                }
            }
            val dialog = SingleChoiceDialog(requireActivity(), list)
            dialog.setTitle("数据位")
            dialog.setOnItemClickListener { _, _, position, _ ->
                dialog.dismiss()
                val value = list[position].data.value
                curDataBits = value
                MMKV.defaultMMKV().encode("data_bits", value)
                binding.tvDataBits.text = value.toString()
            }
            dialog.show()
        }
        var curStopBits = MMKV.defaultMMKV().decodeInt("stop_bits", 1)
        // The stored code is not the displayed number: "1.5" is stored as 3, and the list order 1,
        // 3, 2 does not follow the codes. So the click handler reads the value from the item at
        // the chosen position, not from the position itself.
        val stopBitsList = arrayListOf(
            CheckableItem(IntItem("1", 1)),
            CheckableItem(IntItem("1.5", 3)),
            CheckableItem(IntItem("2", 2))
        )
        // If the stored code matches no item, find returns null and the label gets no text.
        binding.tvStopBits.text = stopBitsList.find { it.data.value == curStopBits }?.data?.displayText
        binding.layoutStopBits.setOnClickListener {
            // This list lives as long as the view and is reused on every click, so each flag is
            // reset here. Otherwise an earlier selection would stay checked next to the current
            // one.
            stopBitsList.forEach { it.isChecked = it.data.value == curStopBits }
            val dialog = SingleChoiceDialog(requireActivity(), stopBitsList)
            dialog.setTitle("停止位")
            dialog.setOnItemClickListener { _, _, position, _ ->
                dialog.dismiss()
                val data = stopBitsList[position].data
                curStopBits = data.value
                MMKV.defaultMMKV().encode("stop_bits", data.value)
                binding.tvStopBits.text = data.displayText
            }
            dialog.show()
        }
        var curParity = MMKV.defaultMMKV().decodeInt("parity", 0)
        // Parity codes 0-4 match list positions, but the handler still reads value from the item,
        // the same way as for stop bits.
        val paritys = arrayListOf(
            CheckableItem(IntItem("None", 0)),
            CheckableItem(IntItem("Odd", 1)),
            CheckableItem(IntItem("Even", 2)),
            CheckableItem(IntItem("Mark", 3)),
            CheckableItem(IntItem("Space", 4))
        )
        binding.tvParity.text = paritys.find { it.data.value == curParity }?.data?.displayText
        binding.layoutParity.setOnClickListener {
            // Resets the checked flags on the shared list before each showing, as for stop bits.
            paritys.forEach { it.isChecked = it.data.value == curParity }
            val dialog = SingleChoiceDialog(requireActivity(), paritys)
            dialog.setTitle("校验位")
            dialog.setOnItemClickListener { _, _, position, _ ->
                dialog.dismiss()
                val data = paritys[position].data
                curParity = data.value
                MMKV.defaultMMKV().encode("parity", data.value)
                binding.tvParity.text = data.displayText
            }
            dialog.show()
        }
    }

    /**
     * Codes 1-3 show the escape sequence with its byte values. 0 and any other code fall through
     * to the localized "none" string.
     */
    private fun getLineBreakDescription(lineBreak: Int) = when (lineBreak) {
        1 -> {
            "\\r\\n (0x0D0A)"
        }
        2 -> {
            "\\n (0x0A)"
        }
        3 -> {
            "\\r (0x0D)"
        }
        else -> {
            getString(R.string.none)
        }
    }

    /**
     * Lets SingleChoiceDialog show displayText through IText, while value holds the code that is
     * written to MMKV.
     */
    private data class IntItem(val displayText: String, val value: Int): IText {
        override fun getText() = displayText
    }
}
