// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 广告状态。onLoadFail 表示所有可用平台都没能加载出广告，调用者可以继续自己的流程。
 */
interface AdStateListener {
    fun onLoad() {}

    fun onShow()

    fun onClicked()

    fun onDismiss()

    fun onLoadFail()
}
