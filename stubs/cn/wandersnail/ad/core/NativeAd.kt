// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * 信息流广告。加载到的广告经 Listener.onCached 交给调用者，调用者再用 show 放进容器。
 */
abstract class NativeAd(account: AdAccount, activity: Activity, protected val width: Int, logger: AdLogger) :
    BaseAd(account, activity, logger) {
    var listener: Listener? = null

    abstract fun load(count: Int)

    abstract fun show(container: ViewGroup, ad: Ad)

    interface Ad {
        val view: View
    }

    interface Listener {
        fun onLoad(list: List<Ad>)

        fun onCached(ad: Ad)

        fun onShow(adView: View)

        /**
         * 没有加载到广告或展示失败
         */
        fun onFail()

        fun onClicked(adView: View) {}

        fun onClosed(adView: View) {}
    }
}
