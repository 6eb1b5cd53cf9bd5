/*
 * Holds optional device identifiers, each null until assigned.
 */
package com.torberio.usbd.entity

class UsbPhoneInfo {
    var mac: String? = null
    var imei: String? = null
    var oaid: String? = null

}
