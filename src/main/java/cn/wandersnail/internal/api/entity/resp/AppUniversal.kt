/*
 * Carries app-wide configuration from the server: version and update data, login and audit flags,
 * payment, ad and policy settings, and lists of platform and recommended-app entries. Every field
 * is nullable, so absent keys stay null. The canPay method folds the payment flags into one
 * answer.
 */
package cn.wandersnail.internal.api.entity.resp

class AppUniversal {
    var channel: String? = null
    var minVersion: Int? = null
    var updateInfo: VersionInfo? = null
    //是否必须登录
    var authRequired: Boolean? = null
    //审核人员标识
    var auditor: Boolean? = null
    var versionOnMarket: Int? = null
    var newFeature: String? = null
    //是否可以支付
    var canPay: Boolean? = null
    //是否支持CD-KEY
    var supportCDKeyPay: Boolean? = null
    //是否支持微信
    var supportWXPay: Boolean? = null
    //是否支持支付宝
    var supportAliPay: Boolean? = null
    //是否支持微信云购
    var supportYunGouOSWXPay: Boolean? = null
    //是否支持支付宝云购
    var supportYunGouOSAliPay: Boolean? = null
    //是否支持虎皮椒
    var supportXunhuPayAliPay: Boolean? = null
    var icpApp: String? = null
    //是否展示广告
    var canShowAd: Boolean? = null
    //广告使用方
    var availableAdPlatforms: String? = null
    var policyUrl: String? = null
    var agreementUrl: String? = null
    //初次使用免费时长
    var firstUseFreeDuration: Int? = null
    var supportedPayMethods: MutableList<SupportedPayMethod>? = null
    var openPlatformApps: MutableList<OpenPlatformInfo>? = null
    var mobTechApp: MobTechApp? = null
    var ipGeoInfo: IpGeoInfo? = null
    var baiduCloudApps: MutableList<BaiduCloudApp>? = null
    var httpTransConfig: HttpTransmissionConfig? = null
    var recommendApps: MutableList<RecommendApp>? = null

    /**
     * True only when canPay is exactly true and at least one of the six payment channels is
     * exactly true. Null counts as false, so canPay=true with every support flag null gives false.
     */
    fun canPay(): Boolean {
        return canPay == true && (supportCDKeyPay == true || supportWXPay == true
                || supportAliPay == true || supportYunGouOSWXPay == true
                || supportYunGouOSAliPay == true || supportXunhuPayAliPay == true
                )
    }
}
