// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 激励视频加载时显示的等待框，由调用者提供。
 */
interface ILoadingDialog {
    fun show()

    fun dismiss()
}
