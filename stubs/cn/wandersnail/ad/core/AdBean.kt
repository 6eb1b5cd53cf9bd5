// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 加载成功的广告，交给调用者保存，用于之后销毁或转发生命周期。
 */
class AdBean<T>(val ad: T)
