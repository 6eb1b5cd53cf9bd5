/*
 * Bytes to write, paired with their encoding name. Because the value is an array, data-class
 * equality compares it by reference, not by content.
 */
package com.torberio.usbd.entity

data class UsbWriteData(val encoding: String, val value: ByteArray)
