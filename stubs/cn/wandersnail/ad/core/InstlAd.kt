// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity

/**
 * 插屏广告，加载完成后由平台自己展示。
 */
abstract class InstlAd(account: AdAccount, activity: Activity, logger: AdLogger) : BaseAd(account, activity, logger) {
    /**
     * 是否要全屏的插屏，平台可以按广告位改成 false
     */
    var fullScreen = false

    abstract fun doShow(vertical: Boolean)
}
