/*
 * List row model with a title, a drawable resource and a changeable value text that starts empty.
 */
package com.torberio.usbd.entity

import androidx.annotation.DrawableRes

class UsbMineItem(
    val title: String,
    @DrawableRes val resId: Int,
    var value: String = ""
) {

}
