/*
 * Lets a plain string appear as an item in the single-choice list adapter, always showing the
 * check indicator.
 */
package com.torberio.usbd.entity

import com.torberio.usbd.ui.adapter.UsbSingleChoiceListAdapter

class UsbStringValue(val value: String) : UsbSingleChoiceListAdapter.Item {
    override fun getText(): String = value

    override fun showCheckIndicator(): Boolean = true
}
