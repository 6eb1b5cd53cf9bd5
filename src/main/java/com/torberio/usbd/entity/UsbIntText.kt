package com.torberio.usbd.entity

import com.torberio.usbd.ui.adapter.UsbSingleChoiceListAdapter

/**
 * An int value with its text, which is the value itself unless given.
 */
class UsbIntText(val value: Int, private val text: String = value.toString(), private val showCheckIndicator: Boolean = true) :
    UsbSingleChoiceListAdapter.Item {
    override fun getText(): String = text

    override fun showCheckIndicator(): Boolean = showCheckIndicator
}
