/*
 * Event with an action string and an optional payload; the class is open so it can be subclassed.
 */
package com.torberio.usbd.entity

open class UsbActionEvent(
    val action: String,
    val data: Any = Any()
) {
}
