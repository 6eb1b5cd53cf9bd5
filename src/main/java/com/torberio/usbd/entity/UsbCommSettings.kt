/*
 * Holds the display and write options for a serial session, with delays kept as strings. Clone
 * makes a shallow copy, so a copy can be edited without changing the original.
 */
package com.torberio.usbd.entity

class UsbCommSettings : Cloneable {
    var showEncoding: String = "hex"

    var showTimestamp: Boolean = true

    var showWrite: Boolean = true

    var autoScroll: Boolean = true

    var showReceiveSetting: Boolean = true

    var splitDelay: String = "50"

    var showWriteSetting: Boolean = true

    var writeEncoding: String = "hex"

    var writeDelay: String = "10"

    public override fun clone() = super.clone() as UsbCommSettings
}
