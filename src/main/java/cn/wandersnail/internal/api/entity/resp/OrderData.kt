/*
 * Holds order and payment data from the server and implements Parcelable so it can travel between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order,
 * because fields are read back by position.
 */
package cn.wandersnail.internal.api.entity.resp

import android.os.Parcel
import android.os.Parcelable

class OrderData : Parcelable {
    //订单号
    var orderId: String? = null
    //支付方式
    var payMethod: String? = null
    //支付数据
    var paymentData: String? = null
    //支付id
    var payId: String? = null
    //回跳url
    var returnUrl: String? = null
    //h5地址或二维码图片地址
    var qrCodeUrl: String? = null
    //是否为h5支付
    var isH5: Boolean? = null

    constructor()
    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * field.
     */
    constructor(parcel: Parcel) {
        orderId = parcel.readString()
        payMethod = parcel.readString()
        paymentData = parcel.readString()
        payId = parcel.readString()
        returnUrl = parcel.readString()
        qrCodeUrl = parcel.readString()
        // isH5 goes through writeValue and readValue so a null survives the round trip. The safe
        // cast leaves null if the stored value is not a Boolean.
        isH5 = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(payMethod)
        parcel.writeString(paymentData)
        parcel.writeString(payId)
        parcel.writeString(returnUrl)
        parcel.writeString(qrCodeUrl)
        parcel.writeValue(isH5)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator by that static field name.
     */
    companion object CREATOR : Parcelable.Creator<OrderData> {
        override fun createFromParcel(parcel: Parcel): OrderData {
            return OrderData(parcel)
        }

        override fun newArray(size: Int): Array<OrderData?> {
            return arrayOfNulls(size)
        }
    }
}
