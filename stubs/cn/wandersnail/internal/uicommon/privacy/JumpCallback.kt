/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.privacy, not served by
 * any registry): what PrivacyFragment's links call, so the host opens the pages its own way.
 */
package cn.wandersnail.internal.uicommon.privacy

interface JumpCallback {
    /**
     * 打开隐私政策
     */
    fun goPolicy()

    /**
     * 打开用户协议
     */
    fun goUseragreement()
}
