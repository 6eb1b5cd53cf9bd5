/*
 * All fields are nullable, so a missing force reads as null rather than false.
 */
package cn.wandersnail.internal.api.entity.resp

/**
 * 最新版本信息
 */
class VersionInfo {
    var versionCode: Int? = null
    var versionName: String? = null
    //更新内容
    var description: String? = null
    //是否强制更新
    var force: Boolean? = null
}
