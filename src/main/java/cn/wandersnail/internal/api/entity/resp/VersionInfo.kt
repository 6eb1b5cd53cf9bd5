package cn.wandersnail.internal.api.entity.resp

/**
 * 最新版本信息
 */
class VersionInfo {
    var versionCode: Int? = null
    //是否强制更新
    var force: Boolean? = null
}
