/*
 * Gives every third-party ad loader a log prefix made from its runtime class name and slot code
 * id. It also makes implementers supply that code id and their network.
 */
package org.nordaren.easyads.gm.custom

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.GroMoreADN

interface AdnAdLoader {
    /**
     * The prefix uses the concrete subclass name, so lines read "ClassName[codeId] msg". A null or
     * blank code id drops the brackets.
     */
    fun logD(msg: String) {
        val codeId = getCodeId()
        if (codeId.isNullOrBlank()) {
            EasyAds.logger.d("${javaClass.simpleName} $msg")
        } else {
            EasyAds.logger.d("${javaClass.simpleName}[$codeId] $msg")
        }
    }

    fun logE(msg: String) {
        val codeId = getCodeId()
        if (codeId.isNullOrBlank()) {
            EasyAds.logger.e("${javaClass.simpleName} $msg")
        } else {
            EasyAds.logger.e("${javaClass.simpleName}[$codeId] $msg")
        }
    }

    /**
     * 获取第三方平台广告位的广告位代码
     */
    fun getCodeId(): String?

    /**
     * 获取第三方平台
     */
    fun adn(): GroMoreADN?

    companion object {
        const val BIDDING_RESULT_TIMEOUT_MILLIS = 30_000
    }
}
