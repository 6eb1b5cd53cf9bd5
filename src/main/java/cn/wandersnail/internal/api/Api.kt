/*
 * Wraps the app's backend HTTP calls in one lazily created shared instance that holds common
 * state: a date-aware Gson, the Cache of login, user and config objects, the SimpleApi transport,
 * and the client IP with its resolved location. Most endpoint methods go through postBySecretBody,
 * deleteBySecretBody or getRespSecretBody. These encrypt the JSON body with a key derived from the
 * request timestamp header and pass the raw string reply to SecretRespBodyCallback, which decrypts
 * it when needed and parses it. Callback or SimpleCallback then logs failures, lets subclasses
 * write results to the cache, and reports to the caller. initialize must run before anything that
 * touches MMKV.
 */
package cn.wandersnail.internal.api

import adapter.DateAdapter
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import cn.wandersnail.commons.util.EncryptUtils
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.EasyHttp
import cn.wandersnail.http.converter.StringResponseConverter
import cn.wandersnail.internal.api.callback.NetCallback
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.req.ApiRespCache
import cn.wandersnail.internal.api.entity.req.BaiDuLoginReq
import cn.wandersnail.internal.api.entity.req.DouYinLoginReq
import cn.wandersnail.internal.api.entity.req.EmailLoginReq
import cn.wandersnail.internal.api.entity.req.EmailRegisterReq
import cn.wandersnail.internal.api.entity.req.TencentLoginReq
import cn.wandersnail.internal.api.entity.req.WeiBoLoginReq
import cn.wandersnail.internal.api.entity.resp.AphorismEn
import cn.wandersnail.internal.api.entity.resp.AphorismEnResp
import cn.wandersnail.internal.api.entity.resp.AppConfigResp
import cn.wandersnail.internal.api.entity.resp.AppGoods
import cn.wandersnail.internal.api.entity.resp.AppGoodsResp
import cn.wandersnail.internal.api.entity.resp.AppUniversal
import cn.wandersnail.internal.api.entity.resp.BenefitPackage
import cn.wandersnail.internal.api.entity.resp.BenefitPackageResp
import cn.wandersnail.internal.api.entity.resp.BirthdayFlower
import cn.wandersnail.internal.api.entity.resp.BirthdayFlowerResp
import cn.wandersnail.internal.api.entity.resp.BirthdayPassword
import cn.wandersnail.internal.api.entity.resp.BirthdayPasswordResp
import cn.wandersnail.internal.api.entity.resp.BoundAccount
import cn.wandersnail.internal.api.entity.resp.BoundAccountResp
import cn.wandersnail.internal.api.entity.resp.CalendarResp
import cn.wandersnail.internal.api.entity.resp.CalendarVO
import cn.wandersnail.internal.api.entity.resp.DataResp
import cn.wandersnail.internal.api.entity.resp.DouYinAccessToken
import cn.wandersnail.internal.api.entity.resp.DouYinAccessTokenResp
import cn.wandersnail.internal.api.entity.resp.Feedback
import cn.wandersnail.internal.api.entity.resp.FeedbackResp
import cn.wandersnail.internal.api.entity.resp.Goods
import cn.wandersnail.internal.api.entity.resp.GoodsInfoResp
import cn.wandersnail.internal.api.entity.resp.HttpTransmissionConfig
import cn.wandersnail.internal.api.entity.resp.IcpInfo
import cn.wandersnail.internal.api.entity.resp.IcpInfoResp
import cn.wandersnail.internal.api.entity.resp.Idiom
import cn.wandersnail.internal.api.entity.resp.IdiomResp
import cn.wandersnail.internal.api.entity.resp.LoginResp
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.LongResp
import cn.wandersnail.internal.api.entity.resp.MapResp
import cn.wandersnail.internal.api.entity.resp.Message
import cn.wandersnail.internal.api.entity.resp.MessageResp
import cn.wandersnail.internal.api.entity.resp.OrderData
import cn.wandersnail.internal.api.entity.resp.OrderResp
import cn.wandersnail.internal.api.entity.resp.PhoneNumState
import cn.wandersnail.internal.api.entity.resp.PhoneNumStateResp
import cn.wandersnail.internal.api.entity.resp.PhoneWebTool
import cn.wandersnail.internal.api.entity.resp.PhoneWebToolResp
import cn.wandersnail.internal.api.entity.resp.Resp
import cn.wandersnail.internal.api.entity.resp.RiddleBrain
import cn.wandersnail.internal.api.entity.resp.RiddleBrainResp
import cn.wandersnail.internal.api.entity.resp.StringResp
import cn.wandersnail.internal.api.entity.resp.UserConsumables
import cn.wandersnail.internal.api.entity.resp.UserConsumablesResp
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.api.entity.resp.UserInfoResp
import cn.wandersnail.internal.api.entity.resp.WXAccessToken
import cn.wandersnail.internal.api.entity.resp.WXAccessTokenResp
import cn.wandersnail.internal.api.entity.resp.XieHouYu
import cn.wandersnail.internal.api.entity.resp.XieHouYuResp
import cn.wandersnail.internal.api.entity.resp.ZodiacPairing
import cn.wandersnail.internal.api.entity.resp.ZodiacPairingResp
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.internal.utils.SecretUtil
import cn.wandersnail.internal.utils.SysInfoUtil
import com.freeapi.ipgeo.IPGeo
import com.freeapi.ipgeo.MultiChannelIpGeoRequester
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tencent.mmkv.MMKV
import config.ApiConfig
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

@Suppress("unused", "UNCHECKED_CAST")
class Api {
    /**
     * Static shortcuts into the one shared instance, so classes such as SecretRespBodyCallback can
     * reach its Gson, cache and SimpleApi without holding a reference.
     */
    companion object {
        private const val TAG = "NET-API"
        /**
         * Prefix for MMKV keys of cached location records; the IP is appended, so each IP has its
         * own entry.
         */
        private const val IP_GEO = "ipgeoinfo_"
        private var instance: Api? = null

        fun cache(): Cache = instance().cache

        fun gson(): Gson = instance().gson

        /**
         * Double-checked lazy creation: the first null test skips the lock once an instance
         * exists, and the second test inside the lock stops two threads that both saw null from
         * each building an Api.
         */
        fun instance(): Api {
            if (instance == null) {
                synchronized(Api::class) {
                    if (instance == null) {
                        instance = Api()
                    }
                }
            }
            return instance!!
        }

        fun simpleApi(): SimpleApi = instance().simpleApi
    }

    /**
     * Shared Gson: Date fields use the registered DateAdapter, and the pattern is set for date
     * formatting. Request bodies and decrypted responses both pass through it, so a change here
     * alters the wire format in both directions.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
        .registerTypeAdapter(Date::class.java, DateAdapter()).create()
    internal val cache = Cache()
    /**
     * The transport receives this instance and its Cache, so entries cached here and by SimpleApi
     * live in one store.
     */
    internal val simpleApi = SimpleApi(this, 20, cache)
    var application: Application? = null
        private set

    /**
     * Must only be called after initialize; until then initDataProvider is null and the !! throws.
     */
    fun getMMKV(): MMKV = initDataProvider!!.mmkv

    private var initDataProvider: ApiConfig? = null
    /**
     * Stays empty until a location is loaded from cache or resolved. queryInitData and
     * uploadDeviceInfo send it, and isGeoCacheExpired treats empty as expired.
     */
    var ipGeoAddress = ""
        private set
    var ipAddress = ""
        private set
    var ipGeoProvince = ""
        private set
    var ipGeoCity = ""
        private set
    /**
     * Filled only once a 32-character ID has been obtained; while it is empty, clientId asks
     * SysInfoUtil again on every read.
     */
    private var cachedClientId = ""
    /**
     * Decides whether request bodies are encrypted. encryptRequestBody sends plain JSON only when
     * encrypted is explicitly false, so a null config still encrypts. It is set from the cached
     * AppUniversal in initialize and from fresh data in InitDataCallback.
     */
    internal var httpTransConfig: HttpTransmissionConfig? = null
        set(value) {
            field = value
            Logger.d(TAG, "http传输加密：${value?.encrypted}")
        }
    /**
     * Returns null until the policy is agreed and initialize has supplied the application. An ID
     * of any length other than 32 is also returned as null and not kept; for example, a
     * 16-character result leaves cachedClientId empty.
     */
    val clientId: String?
        get() {
            if (cachedClientId.isNotEmpty()) {
                return cachedClientId
            }
            val provider = initDataProvider
            if (provider != null && provider.policyAgreed() && application != null) {
                val id = SysInfoUtil.getClientId(application!!) ?: ""
                if (id.length == 32) {
                    cachedClientId = id
                }
            }
            return cachedClientId.ifEmpty { null }
        }

    /**
     * Turns an IP into ranked location candidates; the listener set in init reads
     * mostLikelyResults.
     */
    private val ipGeoRequester = MultiChannelIpGeoRequester()

    /**
     * Runs once at construction. It asks IPGeo for the client IP, fills the location fields from
     * the MMKV record for that IP, then tries a fresh lookup. tryGetIpGeoInfo skips that lookup
     * while the record is under a day old or while initialize and policy consent are missing.
     */
    init {
        IPGeo().getClientIp {
            if (it != null) {
                ipAddress = it
                val cachedGeo = getIpGeoFromCache(it)
                if (cachedGeo != null) {
                    ipGeoAddress = cachedGeo.address ?: ""
                    ipGeoProvince = cachedGeo.province ?: ""
                    ipGeoCity = cachedGeo.city ?: ""
                    Logger.d(TAG, "从缓存加载IP定位：$ipGeoAddress")
                }
                tryGetIpGeoInfo()
            }
        }
        // Runs when the requester has results; an empty result list leaves all location fields
        // unchanged.
        ipGeoRequester.setListener {
            val results = ipGeoRequester.mostLikelyResults
            if (results.isNotEmpty()) {
                val geo = results[0]
                // The address starts as the top candidate's province plus city, plus its district
                // only when that is non-empty.
                var address = geo.province + geo.city + if (geo.district.isEmpty()) "" else geo.district
                ipGeoProvince = geo.province
                ipGeoCity = geo.city
                // A second candidate can add detail. Its city and district are compared after
                // stripping administrative suffixes. For example, if the address already contains
                // X and the second city is X市, the stripped X matches and nothing is added, while
                // an unmatched district is appended with its suffix. A name that strips to empty
                // always matches, because every string contains the empty string.
                if (results.size >= 2) {
                    val secondGeo = results[1]
                    val city = secondGeo.city.replace("市", "").replace("区", "").replace("县", "").replace("州", "")
                    val district = secondGeo.district.replace("市", "").replace("区", "").replace("县", "").replace("州", "")
                    if (!address.contains(city)) {
                        address += secondGeo.city
                    }
                    if (!address.contains(district)) {
                        address += secondGeo.district
                    }
                }
                ipGeoAddress = address
                // Persisted with the current time in milliseconds, so isGeoCacheExpired can age it
                // and later runs can load it for the same IP without a lookup.
                cacheIpGeo(
                    IpGeoCache().apply {
                        ip = ipAddress
                        province = ipGeoProvince
                        city = ipGeoCity
                        this.address = address
                        time = System.currentTimeMillis()
                    }
                )
                Logger.d(TAG, "IP定位：$address")
            }
        }
    }

    /**
     * Stores the record as JSON under IP_GEO plus its IP, replacing any earlier record for that
     * IP.
     */
    internal fun cacheIpGeo(info: IpGeoCache) {
        getMMKV().encode(IP_GEO + info.ip, gson.toJson(info))
        Logger.d(TAG, "缓存定位IP定位信息")
    }

    /**
     * Every login type goes through the encrypted POST. LoginCallback tags the result with
     * loginType and caches it before the caller's callback runs.
     */
    private fun login(path: String, data: Any, loginType: String, callback: RespDataCallback<LoginVO>) {
        Logger.d(TAG, "登录请求数据：" + gson.toJson(data))
        postBySecretBody(path, data, LoginResp::class.java, LoginCallback(callback, loginType, this, LoginResp::class.java))
    }

    /**
     * 是否需要登录。token一小时内到期就要登录认证
     */
    val isLoginRequired: Boolean get() {
        // Example: if the token expires in 30 minutes, 1,800,000 ms is less than 3,600,000, so
        // login is required. A missing LoginVO, or a null expires treated as 0, also yields true.
        val loginVO = cache.get(LoginVO::class.java)
        return loginVO == null || (loginVO.expires ?: 0) - System.currentTimeMillis() < 3600000
    }

    /**
     * 初始化
     */
    fun initialize(application: Application, key: String, initDataProvider: ApiConfig): Boolean {
        //记录首次运行时间
        val pkg = application.packageName
        // The first-run time is written before the initialized check, so repeated initialize calls
        // still record it. It is written only once, because a stored non-zero value is kept.
        // canPayOrShowAd measures the free period from it.
        val sp: SharedPreferences = application.getSharedPreferences(pkg, Context.MODE_PRIVATE)
        if (sp.getLong("_first_run_time", 0) == 0L) {
            sp.edit().putLong("_first_run_time", System.currentTimeMillis()).apply()
        }
        // A repeated call returns true without replacing the application or the provider.
        if (simpleApi.isInitialized) {
            return true
        }
        // The application and provider must be set before the lookups below, because
        // tryGetIpGeoInfo and clientId do nothing without them.
        this.application = application
        simpleApi.hasSim()
        this.initDataProvider = initDataProvider
        IPGeo.setLogEnabled(initDataProvider.logEnabled())
        val success = simpleApi.initialize(application, key)
        // baseUrl is filled only after a successful initialize and only when empty. The provider's
        // non-empty URL is used first, otherwise SimpleApi's default.
        if (success && this.simpleApi.baseUrl.isEmpty()) {
            this.simpleApi.baseUrl = if (initDataProvider.baseUrl().isNotEmpty()) {
                initDataProvider.baseUrl()
            } else {
                this.simpleApi.defaultBaseUrl
            }
        }
        // Retries the location lookup now that the application and provider are known; it does
        // nothing while ipAddress is still empty.
        tryGetIpGeoInfo()
        // Restores the last known transmission setting, so requests sent before queryInitData
        // returns already follow it.
        val configVO: AppUniversal? = cache.get(AppUniversal::class.java)
        if (configVO != null) {
            httpTransConfig = configVO.httpTransConfig
        }
        return success
    }

    private fun tryGetIpGeoInfo() {
        // All four conditions must hold. Otherwise nothing is requested, and the IP callback,
        // initialize or onPolicyAgreed tries again later.
        if (ipAddress.isNotEmpty() && application != null && isGeoCacheExpired() && initDataProvider?.policyAgreed() == true) {
            ipGeoRequester.request(application!!, ipAddress, true)
        }
    }

    /**
     * Call this once the user agrees to the policy; until policyAgreed returns true, the location
     * lookup and clientId stay blocked.
     */
    fun onPolicyAgreed() {
        tryGetIpGeoInfo()
    }

    fun loginByQQ(data: TencentLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/v3/qq", data, "QQ", callback)
    }

    fun loginByWeiXin(data: TencentLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/v3/weixin", data, "微信", callback)
    }

    fun loginByWeiBo(data: WeiBoLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/v3/weibo", data, "微博", callback)
    }

    fun loginByDouYin(data: DouYinLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/douyin", data, "抖音", callback)
    }

    fun loginByBaiDu(data: BaiDuLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/baidu", data, "百度", callback)
    }

    /**
     * onSuccessResp runs only for a successful response with non-null data, and it runs before the
     * caller's callback, so the caller finds the LoginVO already tagged and cached.
     */
    private class LoginCallback(
        callback: RespDataCallback<LoginVO>, private val loginType: String, private val api: Api,
        c: Class<LoginResp>
    ) : Callback<LoginResp, LoginVO>(c, "登录失败", callback) {

        override fun onSuccessResp(data: LoginVO) {
            data.loginType = loginType
            api.cache.cache(data)
            Logger.d(TAG, "登录成功。 data = " + Gson().toJson(data))
        }
    }

    /**
     * 查询ICP备案信息
     */
    fun queryIcp(word: String, callback: RespDataCallback<List<IcpInfo>>) {
        // The search word is URL-encoded as UTF-8, so spaces, & and non-ASCII characters stay
        // within one query parameter.
        getRespSecretBody("/3part/icp?word=${URLEncoder.encode(word, "UTF-8")}", IcpInfoResp::class.java, Callback(IcpInfoResp::class.java, "ICP备案查询失败", callback))
    }

    /**
     * 随机脑筋急转弯
     */
    fun randomRiddleBrain(callback: RespDataCallback<List<RiddleBrain>>) {
        // No parameters; each call can return a different list, so nothing is cached.
        getRespSecretBody("/3part/riddle/brain/random", RiddleBrainResp::class.java, Callback(RiddleBrainResp::class.java, "脑筋急转弯查询失败", callback))
    }

    /**
     * 查询生日密码
     *
     * @param month 月
     * @param date  日
     */
    fun queryBirthdayPassword(month: Int, date: Int, callback: RespDataCallback<BirthdayPassword>) {
        // month and date are inserted as plain integers; they are passed to the server as given,
        // with no range check.
        getRespSecretBody("/3part/birthday/pwd?month=$month&date=$date", BirthdayPasswordResp::class.java, Callback(BirthdayPasswordResp::class.java, "生日密码查询失败", callback))
    }

    /**
     * 获取老黄历
     */
    fun calendar(callback: RespDataCallback<List<CalendarVO>>) {
        getRespSecretBody("/3part/calendar", CalendarResp::class.java, Callback(CalendarResp::class.java, "老黄历查询失败", callback))
    }

    /**
     * 随机歇后语
     */
    fun randomXieHouYu(callback: RespDataCallback<List<XieHouYu>>) {
        getRespSecretBody("/3part/xiehouyu/random", XieHouYuResp::class.java, Callback(XieHouYuResp::class.java, "歇后语查询失败", callback))
    }

    /**
     * 根据生日查生日花
     */
    fun queryBirthdayFlower(month: Int, date: Int, callback: RespDataCallback<BirthdayFlower>) {
        getRespSecretBody("/3part/birthday/flower?month=$month&date=$date", BirthdayFlowerResp::class.java, Callback(BirthdayFlowerResp::class.java, "生日花语查询失败", callback))
    }

    /**
     * 根据星座配对
     *
     * @param boyHoroscope  男的星座
     * @param girlHoroscope 女的星座
     */
    fun queryZodiacPairing(boyHoroscope: String, girlHoroscope: String, callback: RespDataCallback<ZodiacPairing>) {
        getRespSecretBody("/3part/zodiac/pairing?boyHoroscope=$boyHoroscope&girlHoroscope=$girlHoroscope", ZodiacPairingResp::class.java, Callback(ZodiacPairingResp::class.java, "星座配对查询失败", callback))
    }

    /**
     * 根据英文获取名言
     */
    fun queryEnglishAphorism(keyword: String, callback: RespDataCallback<List<AphorismEn>>) {
        // keyword is URL-encoded as UTF-8, the same as queryIcp.
        getRespSecretBody("/3part/aphorism/en?keyword=${URLEncoder.encode(keyword, "UTF-8")}", AphorismEnResp::class.java, Callback(AphorismEnResp::class.java, "英文名言查询失败", callback))
    }

    /**
     * 根据词语查成语
     */
    fun queryIdiom(name: String, callback: RespDataCallback<Idiom>) {
        // The idiom name is URL-encoded as UTF-8 before it is put in the query.
        getRespSecretBody("/3part/idiom?name=${URLEncoder.encode(name, "UTF-8")}", IdiomResp::class.java, Callback(IdiomResp::class.java, "成语查询失败", callback))
    }

    /**
     * 获取广告数据
     */
    fun getAdData(callback: RespDataCallback<Map<String, Any>>) {
        // Map-typed data comes back through the same decrypting response path as the other
        // queries.
        getRespSecretBody("/ad/query/v2", MapResp::class.java, Callback(MapResp::class.java, "广告数据获取失败", callback))
    }

    /**
     * 提交异常投诉举报
     *
     * @param type    异常类型
     * @param contact 联系方式
     * @param content 详情内容
     */
    fun submitReportComplaints(type: Int, contact: String?, content: String, callback: RespCallback) {
        // contact is added only when non-empty, so the key is absent rather than null or empty.
        // This body is sent as plain JSON through simpleApi, not through the encrypting path.
        val body: MutableMap<String, Any?> = HashMap()
        body["type"] = type
        body["content"] = content
        if (!contact.isNullOrEmpty()) {
            body["contact"] = contact
        }
        simpleApi.postJsonBody("/reportcomplaints/submit", gson.toJson(body), JsonRespConverter(Resp::class.java), SimpleCallback(Resp::class.java, "投诉失败", callback))
    }

    /**
     * 获取消息
     */
    fun queryMessage(callback: RespDataCallback<List<Message>>) {
        getRespSecretBody("/msg/list/v2", MessageResp::class.java, Callback(MessageResp::class.java, "消息查询失败", callback))
    }

    /**
     * 获取商品列表
     */
    fun getAppGoods(callback: RespDataCallback<List<AppGoods>>) {
        getRespSecretBody("/goods/list/v2", AppGoodsResp::class.java, Callback(AppGoodsResp::class.java, "商品获取失败", callback))
    }

    /**
     * 获取个人消耗性商品的余额
     *
     * @param goodsId 商品ID
     */
    fun queryUserConsumables(goodsId: Int, callback: RespDataCallback<UserConsumables>) {
        getRespSecretBody("/trade/userconsumables/query/v2?goodsId=$goodsId", UserConsumablesResp::class.java, Callback(UserConsumablesResp::class.java, "个人商品余量查询失败", callback))
    }

    /**
     * 消耗个人消耗性商品
     *
     * @param goodsId 商品ID
     * @param num     消耗数量
     */
    fun consumeUserConsumables(goodsId: Int, num: Int, callback: RespDataCallback<Long>) {
        // Sent as a plain GET parsed by JsonRespConverter, not through SecretRespBodyCallback; on
        // success the data is the Long carried by LongResp.
        simpleApi.get("/trade/userconsumables/consume?goodsId=$goodsId&num=$num", JsonRespConverter(LongResp::class.java),
            Callback(LongResp::class.java, "个人商品消耗失败", callback))
    }

    /**
     * 根据商品ID获取商品信息
     */
    fun queryGoodsInfo(goodsId: Int, callback: RespDataCallback<Goods>) {
        getRespSecretBody("/goods/v2/one?id=$goodsId", GoodsInfoResp::class.java, Callback(GoodsInfoResp::class.java, "商品信息查询失败", callback))
    }

    /**
     * 查询支付数量
     */
    fun queryPayCount(pkgName: String?, callback: RespDataCallback<Long>) {
        // A null pkgName is sent as an empty parameter value.
        simpleApi.get("/trade/paycount?pkgName=${pkgName ?: ""}", JsonRespConverter(LongResp::class.java),
            Callback(LongResp::class.java, "付费数查询失败", callback))
    }

    /**
     * 激活CD-KEY
     */
    fun activeCDKey(key: String, callback: RespCallback) {
        // Sent as an unencrypted form post with the single field key.
        simpleApi.postForm("/trade/cdkey/active", mapOf("key" to key), JsonRespConverter(Resp::class.java),
            SimpleCallback(Resp::class.java, "激活失败", callback))
    }

    /**
     * 注销账户
     */
    fun cancelAccount(callback: RespCallback) {
        // Plain DELETE with no body; only the server's flag, code and message are forwarded.
        simpleApi.delete("/user/cancelaccount", JsonRespConverter(Resp::class.java),
            SimpleCallback(Resp::class.java, "注销失败", callback))
    }

    /**
     * 退出登录
     */
    fun logout(callback: RespCallback) {
        simpleApi.get("/logout", JsonRespConverter(Resp::class.java), SimpleCallback(Resp::class.java, "退出登录失败", callback))
    }

    /**
     * 上传设备信息
     */
    fun uploadDeviceInfo(context: Context) {
        // Returns without sending anything when no OAID is available; the OAID itself is sent only
        // as its MD5.
        val oaid = SysInfoUtil.getOaid(context) ?: return
        val uploadReq: MutableMap<String, Any?> = HashMap()
        uploadReq["devId"] = EncryptUtils.getMD5Code(oaid)
        uploadReq["pkgName"] = context.packageName
        uploadReq["channel"] = AppInfoUtil.getChannel(context)
        uploadReq["versionCode"] = AppInfoUtil.getVersionCode(context)
        uploadReq["version"] = AppInfoUtil.getVersionName(context)
        // ip and address are included only once they are known, so an upload before the location
        // lookup finishes leaves them out.
        if (ipAddress.isNotEmpty()) {
            uploadReq["ip"] = ipAddress
        }
        if (ipGeoAddress.isNotEmpty()) {
            uploadReq["address"] = ipGeoAddress
        }
        // DeviceInfoCallback only logs the outcome, so no caller ever learns whether the upload
        // succeeded.
        postBySecretBody("/user/statistics/v2", uploadReq, Resp::class.java,
            SimpleCallback(Resp::class.java, "设备信息上传失败", DeviceInfoCallback()))
    }

    private class DeviceInfoCallback : RespCallback {

        override fun onResponse(success: Boolean, code: Int, msg: String) {
            Logger.d(TAG, "设备信息上传结果：$msg")
        }
    }

    /**
     * 获取网页工具列表
     */
    fun getPhoneWebTools(callback: RespDataCallback<List<PhoneWebTool>>) {
        getRespSecretBody("/webtools", PhoneWebToolResp::class.java,
            Callback(PhoneWebToolResp::class.java, "网页工具获取失败", callback))
    }

    /**
     * 反馈
     */
    fun submitFeedback(content: String, callback: RespCallback) {
        // Unencrypted form post with the single field content.
        simpleApi.postForm<Resp>("/feedback/submit", mapOf("content" to content),
            JsonRespConverter(Resp::class.java), SimpleCallback(Resp::class.java, "反馈失败", callback))
    }

    /**
     * 查询我的反馈
     */
    fun getMyFeedbacks(callback: RespDataCallback<List<Feedback>>) {
        // Parsed directly by JsonRespConverter, without the decrypting response path.
        simpleApi.get("/feedback/list", JsonRespConverter(FeedbackResp::class.java),
            Callback(FeedbackResp::class.java, "我的反馈获取失败", callback))
    }

    /**
     * 查询我的权益包
     */
    fun getBenefitPackages(callback: RespDataCallback<List<BenefitPackage>>) {
        getRespSecretBody("/benefitpackage/list", BenefitPackageResp::class.java,
            Callback(BenefitPackageResp::class.java, "权益包获取失败", callback))
    }

    /**
     * 使用权益包
     *
     * @param id 权益包ID
     */
    fun consumeBenefitPackage(id: Long, callback: RespCallback) {
        // Encrypted POST whose body holds only the package ID.
        postBySecretBody("/benefitpackage/consume", mapOf("id" to id), Resp::class.java,
            SimpleCallback(Resp::class.java, "权益包使用失败", callback))
    }

    /**
     * 赠送权益包
     *
     * @param id  权益包ID
     * @param uid 接收方的用户ID
     */
    fun transferBenefitPackage(id: Long, uid: String, callback: RespCallback) {
        postBySecretBody("/benefitpackage/transfer", mapOf("id" to id, "uid" to uid), Resp::class.java,
            SimpleCallback(Resp::class.java, "权益包赠送失败", callback))
    }

    /**
     * 根据微信code获取AccessToken
     */
    fun getWeiXinAccessToken(code: String, callback: RespDataCallback<WXAccessToken>) {
        // The code is inserted into the query as given; the token comes back through the
        // decrypting path.
        getRespSecretBody("/weixin/accesstoken?code=$code", WXAccessTokenResp::class.java,
            Callback(WXAccessTokenResp::class.java, "微信AccessToken获取失败", callback))
    }

    /**
     * 根据抖音code获取AccessToken
     */
    fun getDouYinAccessToken(code: String, callback: RespDataCallback<DouYinAccessToken>) {
        getRespSecretBody("/douyin/accesstoken?code=$code", DouYinAccessTokenResp::class.java,
            Callback(DouYinAccessTokenResp::class.java, "抖音AccessToken获取失败", callback))
    }

    /**
     * 绑定手机号
     *
     * @param phone 手机号
     * @param code  验证码。为null则不验证
     */
    fun bindPhone(phone: String, code: String?, callback: RespDataCallback<List<BoundAccount>>) {
        // code is left out when null or blank, so the body then carries the phone alone.
        val body: MutableMap<String, Any?> = HashMap()
        body["phone"] = phone
        if (!code.isNullOrBlank()) {
            body["code"] = code
        }
        postBySecretBody("/auth/bind/phone", body, BoundAccountResp::class.java,
            Callback(BoundAccountResp::class.java, "绑定失败", object : RespDataCallback<List<BoundAccount>> {
                override fun onResponse(success: Boolean, code: Int, msg: String, data: List<BoundAccount>?) {
                    if (success && data != null && data.isNotEmpty()) {
                        val cachedLoginVO = this@Api.cache.get(LoginVO::class.java)
                        if (cachedLoginVO != null) {
                            cachedLoginVO.boundAccounts = data
                            this@Api.cache.cache(cachedLoginVO)
                        }
                    }
                    callback.onResponse(success, code, msg, data)
                }
            }))
    }

    /**
     * 解绑账户
     *
     * @param identityType 认证类型
     * @param identifier   认证标识
     */
    fun unbindAuth(identityType: String, identifier: String, callback: RespCallback) {
        // On success, the cached LoginVO keeps only accounts that differ in identityType or
        // identifier, so an entry is dropped only when both match. A null list becomes an empty
        // one. The caller is notified in every case.
        postBySecretBody("/auth/unbind", mapOf("identityType" to identityType, "identifier" to identifier),
            Resp::class.java, SimpleCallback(Resp::class.java, "绑定失败", object : RespCallback {
                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    if (success) {
                        val cachedLoginVO = this@Api.cache.get(LoginVO::class.java)
                        if (cachedLoginVO != null) {
                            val boundAccounts = ArrayList<BoundAccount>()
                            if (cachedLoginVO.boundAccounts != null) {
                                for (boundAccount in cachedLoginVO.boundAccounts!!) {
                                    if (boundAccount.identityType != identityType || boundAccount.identifier != identifier) {
                                        boundAccounts.add(boundAccount)
                                    }
                                }
                            }
                            cachedLoginVO.boundAccounts = boundAccounts
                            this@Api.cache.cache(cachedLoginVO)
                        }
                    }
                    callback.onResponse(success, code, msg)
                }
            }))
    }

    fun setCallTimeout(seconds: Int) {
        // Passed straight to SimpleApi, which owns the HTTP timeout.
        simpleApi.setCallTimeout(seconds)
    }

    /**
     * 缓存API响应数据
     */
    fun cacheApiResp(cache: ApiRespCache, callback: RespCallback?) {
        // With a null callback the request is still sent, and its outcome is discarded.
        val respCallback = if (callback == null) null else SimpleCallback(Resp::class.java, "API响应缓存失败", callback)
        postBySecretBody("/3part/cacheapiresp", cache, Resp::class.java, respCallback)
    }

    /**
     * 查询API响应数据缓存
     */
    fun queryApiRespCache(cache: ApiRespCache, callback: RespDataCallback<String>) {
        // Uses the same endpoint as cacheApiResp; here the StringResp data is returned to the
        // caller as the cached string.
        postBySecretBody("/3part/cacheapiresp", cache, StringResp::class.java, Callback(StringResp::class.java, "API响应缓存查询失败", callback))
    }

    /**
     * 查询订单状态
     */
    fun queryOrderStatus(orderId: String, callback: RespDataCallback<String>) {
        getRespSecretBody("/trade/orderstatus/v2?orderId=$orderId", StringResp::class.java, Callback(StringResp::class.java, "订单状态查询失败", callback))
    }

    /**
     * Without refresh, a cached UserDetailInfo is returned at once with code 0 and ok, on the
     * calling thread. Otherwise, or when nothing is cached, the server is asked and
     * UserInfoCallback caches the result.
     */
    fun getUserInfo(refresh: Boolean, callback: RespDataCallback<UserDetailInfo>) {
        if (!refresh) {
            cache.get(UserDetailInfo::class.java)?.apply {
                callback.onResponse(true, 0, "ok", this)
                return
            }
        }
        getRespSecretBody("/user/info/v2", UserInfoResp::class.java, UserInfoCallback(callback, this, UserInfoResp::class.java))
    }

    /**
     * 用户信息获取成功后写入缓存
     */
    private class UserInfoCallback(
        callback: RespDataCallback<UserDetailInfo>, private val api: Api,
        c: Class<UserInfoResp>
    ) : Callback<UserInfoResp, UserDetailInfo>(c, "用户信息获取失败", callback) {

        override fun onSuccessResp(data: UserDetailInfo) {
            api.cache.cache(data)
        }
    }

    /**
     * Same cache-first rule as getUserInfo. The body carries the current ipGeoAddress, which is
     * empty when no location is known yet.
     */
    fun queryInitData(refresh: Boolean, ipGeoRequired: Boolean, callback: RespDataCallback<AppUniversal>) {
        if (!refresh) {
            cache.get(AppUniversal::class.java)?.apply {
                callback.onResponse(true, 0, "ok", this);
                return
            }
        }
        postBySecretBody(
            "/appinitdata/v2",
            mapOf("address" to ipGeoAddress, "ipGeoRequired" to ipGeoRequired),
            AppConfigResp::class.java,
            InitDataCallback(callback, this, AppConfigResp::class.java)
        )
    }

    /**
     * 初始化数据获取成功后写入缓存并更新传输加密配置
     */
    private class InitDataCallback(
        callback: RespDataCallback<AppUniversal>, private val api: Api,
        c: Class<AppConfigResp>
    ) : Callback<AppConfigResp, AppUniversal>(c, "初始化数据获取失败", callback) {

        /**
         * Caching the data and updating httpTransConfig here switches the encryption choice for
         * every later request.
         */
        override fun onSuccessResp(data: AppUniversal) {
            api.cache.cache(data)
            api.httpTransConfig = data.httpTransConfig
        }
    }

    /**
     * Encrypted POST. A non-null body is serialized and encrypted; the reply always goes through
     * SecretRespBodyCallback, which decrypts it if flagged and parses it into cls.
     */
    fun <T> postBySecretBody(path: String, originBody: Any?, cls: Class<T>, callback: NetCallback<T>?) {
        val respBodyCallback = getSecretRespBodyCallback(cls, callback)
        // A null body is sent as a POST without body, but the reply still passes through the
        // decrypting callback.
        if (originBody == null) {
            simpleApi.post(path, StringResponseConverter(), respBodyCallback)
        } else {
            // The Configuration whose timestamp header keys the encryption is the same one given
            // to the requester, so the request carries the timestamp its key came from.
            val requestConfig = simpleApi.requestConfig
            val body = encryptRequestBody(requestConfig, originBody)
            // The caller gets onError and no request is made; with a null callback the failure
            // goes unreported.
            val jsonBody: String? = if (body.isNullOrEmpty()) { //此处为空代表加密失败
                callback?.onError(Throwable("请求发起失败：数据加密失败"))
                return
            } else {
                body
            }
            EasyHttp.postRequester()
                .setConfiguration(requestConfig)
                .setUrl("${simpleApi.baseUrl}$path")
                .setConverter(StringResponseConverter())
                .setJsonBody(jsonBody)
                .enqueue(respBodyCallback)
        }
    }

    /**
     * Same flow as postBySecretBody but with DELETE, including the body-less branch and the abort
     * when encryption returns empty.
     */
    fun <T> deleteBySecretBody(path: String, originBody: Any?, cls: Class<T>, callback: NetCallback<T>?) {
        val respBodyCallback = getSecretRespBodyCallback(cls, callback)
        if (originBody == null) {
            simpleApi.delete(path, StringResponseConverter(), respBodyCallback)
        } else {
            val requestConfig = simpleApi.requestConfig
            val body = encryptRequestBody(requestConfig, originBody)
            val jsonBody: String? = if (body.isNullOrEmpty()) { //此处为空代表加密失败
                callback?.onError(Throwable("请求发起失败：数据加密失败"))
                return
            } else {
                body
            }
            EasyHttp.deleteRequester()
                .setConfiguration(requestConfig)
                .setUrl("${simpleApi.baseUrl}$path")
                .setConverter(StringResponseConverter())
                .setJsonBody(jsonBody)
                .enqueue(respBodyCallback)
        }
    }

    /**
     * GET has no body to encrypt; only the reply goes through the decrypting callback.
     */
    fun <T> getRespSecretBody(path: String, cls: Class<T>, callback: NetCallback<T>?) {
        val respBodyCallback = getSecretRespBodyCallback(cls, callback)
        simpleApi.get(path, StringResponseConverter(), respBodyCallback)
    }

    private fun encryptRequestBody(config: Configuration, content: Any?): String? {
        // Reads the timestamp header that simpleApi placed in the config. It must be present and
        // numeric for the cast and the toLong below.
        val time = config.headers[simpleApi.timestampHeaderName] as String
        // When the stored config is explicitly unencrypted, the plain Gson JSON is returned.
        return if (httpTransConfig?.encrypted == false) {
            gson.toJson(content)
        } else {
            // Key and IV are two 16-character windows of the 32-character MD5 of the package name
            // plus the timestamp, shifted by the timestamp mod 16. For example, remainder 5 gives
            // key = characters 5 to 20 and iv = characters 11 to 26. Remainder 0 gives the first
            // half as key and the second half as iv. Both windows stay within 32 characters for
            // any remainder from 0 to 15.
            val md5 = EncryptUtils.getMD5Code(AppInfoUtil.getPackageName() + time)
            val remainder = (time.toLong() % 16).toInt()
            val key = md5.substring(remainder, 16 + remainder)
            val iv = md5.substring(16 - remainder, 32 - remainder)
            try {
                SecretUtil.aesEncrypt(gson.toJson(content), key, iv)
            } catch (e: Exception) {
                null
            }
        }
    }

    @Throws(Exception::class)
    fun decryptData(timestamp: String?, data: String): String {
        if (timestamp.isNullOrEmpty()) {
            throw Exception("响应数据解密失败：时间戳为空")
        }
        val md5 = EncryptUtils.getMD5Code(AppInfoUtil.getPackageName() + timestamp)
        val remainder = (timestamp.toLong() % 16).toInt()
        val key = md5.substring(remainder, 16 + remainder)
        val iv = md5.substring(16 - remainder, 32 - remainder)
        return try {
            SecretUtil.aesDecrypt(data, key, iv)
        } catch (e: Exception) {
            throw Exception("响应数据解密失败：${e.message}")
        }
    }

    @Throws(Exception::class)
    fun <T> decryptSecretData(clazz: Class<T>, data: String, timestamp: String?): T {
        val decryptData = decryptData(timestamp, data)
        return if (clazz == String::class.java) {
            decryptData as T
        } else {
            gson.fromJson(decryptData, clazz)
        }
    }

    /**
     * A new adapter per request, since it carries that request's callback and target class.
     */
    private fun <T> getSecretRespBodyCallback(cls: Class<T>, callback: NetCallback<T>?): SecretRespBodyCallback<T> {
        return SecretRespBodyCallback(callback, this, cls)
    }

    /**
     * A missing, empty or unparseable entry yields null, so callers treat a corrupt record the
     * same as no record.
     */
    internal fun getIpGeoFromCache(ip: String): IpGeoCache? {
        val json = getMMKV().decodeString(IP_GEO + ip)
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, IpGeoCache::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Expired means no location is loaded yet, no record exists for the current IP, or the record
     * is older than 24 × 3,600,000 ms, which is one day. A missing time counts as 0 and so as
     * expired.
     */
    private fun isGeoCacheExpired(): Boolean {
        if (ipGeoAddress.isNotEmpty()) {
            val cachedGeo = getIpGeoFromCache(ipAddress)
            if (cachedGeo != null) {
                val time = cachedGeo.time ?: 0
                return System.currentTimeMillis() - time > 24 * 3600000
            }
        }
        return true
    }

    /**
     * All payment channels post the same goodsId and quantity body through the encrypted path;
     * only the endpoint path differs.
     */
    private fun placeOrderBySecretBody(path: String, goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        postBySecretBody(path, hashMapOf("goodsId" to goodsId, "quantity" to quantity), OrderResp::class.java,
            Callback(OrderResp::class.java, "下单失败", callback))
    }

    fun placeOrderByWXPay(goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        placeOrderBySecretBody("/trade/wxpay/placeorder/app", goodsId, quantity, callback)
    }

    fun placeOrderByAlipay(goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        placeOrderBySecretBody("/trade/alipay/placeorder/app", goodsId, quantity, callback)
    }

    fun placeOrderByYunGouOSWXPay(goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        placeOrderBySecretBody("/trade/yungouos/wxpay/placeorder/h5", goodsId, quantity, callback)
    }

    fun placeOrderByYunGouOSAlipay(goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        placeOrderBySecretBody("/trade/yungouos/alipay/placeorder/app", goodsId, quantity, callback)
    }

    fun placeOrderByXunhuAlipay(goodsId: Int, quantity: Int, callback: RespDataCallback<OrderData>) {
        placeOrderBySecretBody("/trade/xunhupay/placeorder/alipay/h5", goodsId, quantity, callback)
    }

    /**
     * 是否可以支付或显示广告
     */
    fun canPayOrShowAd(debug: Boolean): Boolean {
        // No cached config or no application means false.
        val configVO = cache.get(AppUniversal::class.java) ?: return false
        val canShow = configVO.canShowAd == true
        if (application == null) {
            return false
        }
        val sp = application!!.getSharedPreferences(application!!.packageName, Context.MODE_PRIVATE)
        val time = sp.getLong("_first_run_time", 0)
        val duration = (configVO.firstUseFreeDuration ?: 0).toLong()
        // && binds tighter than ||, so debug bypasses only the free-period check, never canShowAd.
        // For example, a free period of 30 minutes requires at least 1,800,000 ms since first run.
        // A first-run time of 0 fails unless debug is true.
        val canShowAd = (time != 0L && System.currentTimeMillis() - time >= duration * 60 * 1000 || debug) && canShow
        Logger.d(TAG, "canPayOrShowAd：time = $time，duration = $duration，debug = $debug，canShow = $canShowAd")
        return canShowAd
    }

    fun checkPhoneNumState(mobiles: List<String>, callback: RespDataCallback<List<PhoneNumState>>) {
        // The phone list is serialized as a JSON array and encrypted like any other body.
        postBySecretBody("/phonenum/checkphonestatus", mobiles, PhoneNumStateResp::class.java,
            Callback(PhoneNumStateResp::class.java, "空号检测失败", callback))
    }

    fun checkTokenValidity(callback: RespCallback) {
        // Plain GET; the server's success flag is the answer and is forwarded unchanged.
        simpleApi.get("/token/validity", JsonRespConverter(Resp::class.java), SimpleCallback(Resp::class.java, "token有效性查询失败", callback))
    }

    fun requestEmailVerifyCode(email: String, purpose: String, callback: RespCallback) {
        val body: MutableMap<String, Any?> = HashMap()
        body["email"] = email
        body["purpose"] = purpose
        // Sent as an unencrypted form post.
        simpleApi.postForm("/verifycode/email", body, JsonRespConverter(Resp::class.java),
            SimpleCallback(Resp::class.java, "验证码发送失败", callback))
    }

    fun registerByEmail(data: EmailRegisterReq, callback: RespCallback) {
        // Encrypted POST. resetPasswordByEmail reuses the same request type on another endpoint.
        postBySecretBody("/register/v2/email", data, Resp::class.java,
            SimpleCallback(Resp::class.java, "注册失败", callback))
    }

    fun resetPasswordByEmail(data: EmailRegisterReq, callback: RespCallback) {
        postBySecretBody("/user/resetpwd/v2/email", data, Resp::class.java,
            SimpleCallback(Resp::class.java, "重置失败", callback))
    }

    fun loginByEmail(data: EmailLoginReq, callback: RespDataCallback<LoginVO>) {
        login("/login/v2/email", data, "邮箱", callback)
    }

    /**
     * A transport or parse error becomes success false, code -1 and errMsg. Otherwise the server's
     * own flag, code and message are forwarded unchanged.
     */
    open class SimpleCallback<T : Resp>(cls: Class<T>, private val errMsg: String, private val callback: RespCallback) : NetCallback<T>(cls) {

        override fun onError(t: Throwable) {
            Logger.e(TAG, errMsg + "：" + (t.message ?: t.javaClass.name))
            callback.onResponse(false, -1, errMsg)
        }

        override fun onSuccess(resp: T) {
            callback.onResponse(resp.isSuccessful, resp.code, resp.msg)
        }
    }

    open class Callback<I, R : Any> : NetCallback<I> where I : DataResp<R> {
        private val errMsg: String
        private val callback: RespDataCallback<R>

        constructor(cls: Class<I>, errMsg: String, callback: RespDataCallback<R>) : super(cls) {
            this.errMsg = errMsg
            this.callback = callback
        }

        /**
         * Runs before the caller is notified, so anything a subclass caches here is already
         * visible in the caller's callback.
         */
        open fun onSuccessResp(data: R) {}
        override fun onError(t: Throwable) {
            Logger.e(TAG, errMsg + "：" + (t.message ?: t.javaClass.name))
            callback.onResponse(false, -1, errMsg, null)
        }

        /**
         * Success needs both isSuccessful and non-null data. A successful envelope with null data
         * is reported as a failure with the server's code and message.
         */
        override fun onSuccess(resp: I) {
            if (resp.isSuccessful && resp.data != null) {
                onSuccessResp(resp.data!!)
                callback.onResponse(true, resp.code, resp.msg, resp.data)
            } else {
                callback.onResponse(false, resp.code, resp.msg, null)
            }
        }
    }

    /**
     * Fields are nullable because records are read back from JSON that may lack them. time is the
     * epoch time in milliseconds, set when the listener stores a lookup.
     */
    internal class IpGeoCache {
        var ip: String? = null
        var province: String? = null
        var city: String? = null
        var address: String? = null
        var time: Long? = null
    }
}
