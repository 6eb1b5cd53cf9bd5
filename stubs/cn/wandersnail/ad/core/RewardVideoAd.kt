// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity

/**
 * 激励视频。加载时显示 loadDialog，关闭时按 reward 回调 onFinish 或 onAbort。
 */
abstract class RewardVideoAd(
    account: AdAccount,
    activity: Activity,
    protected val loadDialog: ILoadingDialog,
    logger: AdLogger
) : BaseAd(account, activity, logger) {
    var callback: Callback? = null
    /**
     * 平台确认可以发放奖励
     */
    protected var reward = false
    protected var isShown = false

    abstract fun loadAndShow(vertical: Boolean)

    override fun onLoadFail() {
        loadDialog.dismiss()
        super.onLoadFail()
    }

    interface Callback {
        fun onAbort(ad: RewardVideoAd)

        fun onFinish(ad: RewardVideoAd)

        /**
         * 没有加载到广告，ad 为最后尝试的广告，一个平台都没有时为 null
         */
        fun onLoadFail(ad: RewardVideoAd?)

        fun onUpperLimit()
    }
}
