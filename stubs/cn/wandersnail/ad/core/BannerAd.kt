// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.view.ViewGroup

/**
 * 横幅广告，加载到 container 里。
 */
abstract class BannerAd(account: AdAccount, activity: Activity, protected val container: ViewGroup, logger: AdLogger) :
    BaseAd(account, activity, logger) {
    abstract fun load()
}
