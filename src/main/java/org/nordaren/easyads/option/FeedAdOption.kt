/*
 * Holds feed ad settings: an indicator text and a width.
 */
package org.nordaren.easyads.option

import org.nordaren.easyads.AdListener

class FeedAdOption : AdOption<AdListener>(5000) {

    //指示用
    var adIndicatorContent: String = "广告内容与本APP无关"

    /**
     * Stays 0 unless a caller assigns it.
     */
    var width: Int = 0

}
