/*
 * Holds one purchasable goods item from the server, plus a UI-only checked flag and price strings
 * for display.
 */
package cn.wandersnail.internal.api.entity.resp

import cn.wandersnail.commons.util.StringUtils

class AppGoods {
    var checked: Boolean = false//选中标识
    var goodsId: Int? = null
    var detailGoodsId: Int? = null
    var name: String? = null
    var type: Int? = null
    var detailGoods: Any? = null
    var nowPrice: Float? = null
    var originPrice: Float? = null
    var cdkeyDetailUrl: String? = null
    var sortNo: Int? = null
    var recommend: Boolean? = null

    /**
     * Formats the price with StringUtils.subZeroAndDot, and a null price yields an empty string
     * instead of "null".
     */
    val nowPriceStr: String
        get() = nowPrice?.toString()?.let { str -> StringUtils.subZeroAndDot(str) } ?: ""

    /**
     * Same formatting as nowPriceStr, applied to originPrice.
     */
    val originPriceStr: String
        get() = originPrice?.toString()?.let { str -> StringUtils.subZeroAndDot(str) } ?: ""
}
