// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.tencent.mmkv.MMKV
import kotlin.random.Random

/**
 * 广告提供者。为广告数据里每个启用的账号建好对应平台的 PlatformAdProvider，每次加载时按平台比重
 * 排出顺序（最近展示过广告的平台在前），交给第一个平台；它加载失败就换下一个，全部失败时按失败回调，
 * 调用者照常往下走。加载超时后只有 retryOnTimeout 为 true 才换下一个，否则直接按失败回调。
 */
class AdProvider(
    private val application: Application,
    private val mmkv: MMKV,
    private val controller: AdController,
    private val adData: AdData,
    private val channel: String
) {
    val logger = AdLogger()
    @Volatile
    var isInitialized = false
        private set
    /**
     * 最近展示出广告的平台，保存在 MMKV 中
     */
    @Volatile
    var latestShowAdPlatform: AdPlatform? = AdPlatform.of(mmkv.decodeString(KEY_LATEST_SHOW_PLATFORM))
        private set
    private val providers: List<PlatformAdProvider>

    init {
        val list = ArrayList<PlatformAdProvider>()
        adData.accounts?.forEach { account ->
            if (!account.enabled) return@forEach
            val className = AdPlatform.of(account.platform)?.let { PROVIDER_CLASSES[it] }
            if (className == null) {
                logger.e("没有广告平台 ${account.platform} 的实现")
                return@forEach
            }
            try {
                val provider = Class.forName(className).getDeclaredConstructor().newInstance() as PlatformAdProvider
                provider.init(application)
                provider.initialize(application, controller, adData.config, account, channel, logger)
                list.add(provider)
            } catch (e: Throwable) {
                logger.e("广告平台 ${account.platform} 初始化失败：${e.message ?: e.javaClass.name}")
            }
        }
        providers = list
        isInitialized = true
        logger.d("广告初始化完成，可用账号 ${providers.size} 个")
    }

    /**
     * 可加载 type 的平台，按比重随机排序，startPlatform 的在前
     */
    private fun orderedProviders(type: String, startPlatform: AdPlatform?): List<PlatformAdProvider> {
        val pool = providers.filterTo(ArrayList()) {
            it.getInitState() == 1 && it.account().enabled && it.isAdSupported(type) && it.weightValue() > 0
        }
        val ordered = ArrayList<PlatformAdProvider>(pool.size)
        if (startPlatform != null) {
            pool.filter { it.account().platform == startPlatform.value }.forEach {
                pool.remove(it)
                ordered.add(it)
            }
        }
        while (pool.isNotEmpty()) {
            var r = Random.nextInt(pool.sumOf { it.weightValue() })
            val picked = pool.first {
                r -= it.weightValue()
                r < 0
            }
            pool.remove(picked)
            ordered.add(picked)
        }
        return ordered
    }

    private fun saveLatestShowPlatform(platform: AdPlatform?) {
        platform ?: return
        latestShowAdPlatform = platform
        mmkv.encode(KEY_LATEST_SHOW_PLATFORM, platform.value)
    }

    private fun <T : BaseAd> prepare(ad: T, provider: PlatformAdProvider, timeout: Int) {
        val platform = AdPlatform.of(provider.account().platform)
        ad.loadTimeout = timeout
        ad.onDisplayed = { latest ->
            if (latest) saveLatestShowPlatform(platform)
        }
        logger.d("${provider.account().platform} 开始加载 ${ad.javaClass.simpleName}")
    }

    /**
     * 逐个平台加载，onLoaded 在广告加载成功时调用，onAllFailed 在全部失败时调用，参数为最后失败的广告。
     */
    private fun <T : BaseAd> loadInTurn(
        type: String,
        startPlatform: AdPlatform?,
        retryOnTimeout: Boolean,
        timeout: Int,
        listener: AdStateListener?,
        create: (PlatformAdProvider) -> T?,
        start: (T) -> Unit,
        onLoaded: (T) -> Unit,
        onAllFailed: (T?) -> Unit
    ) {
        if (!controller.canAdShow()) {
            logger.d("当前不展示广告：$type")
            onAllFailed(null)
            return
        }
        val queue = orderedProviders(type, startPlatform).iterator()
        fun next(last: T?) {
            while (queue.hasNext()) {
                val provider = queue.next()
                val ad = create(provider) ?: continue
                prepare(ad, provider, timeout)
                ad.adStateListener = object : AdStateListener {
                    override fun onLoad() {
                        ad.cancelLoadTimeoutRunnable()
                        onLoaded(ad)
                        listener?.onLoad()
                    }

                    override fun onShow() {
                        listener?.onShow()
                    }

                    override fun onClicked() {
                        listener?.onClicked()
                    }

                    override fun onDismiss() {
                        listener?.onDismiss()
                    }

                    override fun onLoadFail() {
                        ad.destroy()
                        if (ad.isLoadTimedOut && !retryOnTimeout) {
                            onAllFailed(ad)
                        } else {
                            next(ad)
                        }
                    }
                }
                start(ad)
                return
            }
            logger.d("没有加载到广告：$type")
            onAllFailed(last)
        }
        next(null)
    }

    /**
     * 开屏。广告结束或没有广告时调用 onFinish，只调用一次。
     *
     * @param failover 一个平台没有广告时是否换下一个平台
     */
    fun loadAndShowSplashAd(
        activity: Activity,
        container: ViewGroup,
        height: Int,
        failover: Boolean,
        retryOnTimeout: Boolean,
        timeout: Int,
        onLoaded: (AdBean<SplashAd>) -> Unit,
        onFinish: () -> Unit,
        startPlatform: AdPlatform?
    ) {
        var finished = false
        val finish = {
            if (!finished) {
                finished = true
                onFinish()
            }
        }
        if (!controller.canAdShow()) {
            finish()
            return
        }
        val queue = orderedProviders(TYPE_SPLASH, startPlatform).iterator()
        fun next() {
            while (queue.hasNext()) {
                val provider = queue.next()
                val ad = provider.createSplashAd(activity, container, height) ?: continue
                prepare(ad, provider, timeout)
                ad.adStateListener = object : AdStateListener {
                    override fun onLoad() {
                        ad.cancelLoadTimeoutRunnable()
                        onLoaded(AdBean(ad))
                    }

                    override fun onShow() {
                        ad.cancelLoadTimeoutRunnable()
                    }

                    override fun onClicked() {}

                    override fun onDismiss() {}

                    // 开屏的结果由 handleCallback 给出
                    override fun onLoadFail() {}
                }
                ad.resultListener = { success ->
                    if (success) {
                        finish()
                    } else {
                        ad.destroy()
                        if (failover && (!ad.isLoadTimedOut || retryOnTimeout)) next() else finish()
                    }
                }
                ad.startLoadTimeoutRunnable()
                ad.requestAd()
                return
            }
            logger.d("没有加载到广告：$TYPE_SPLASH")
            finish()
        }
        next()
    }

    fun loadAndShowBannerAd(
        activity: Activity,
        container: ViewGroup,
        retryOnTimeout: Boolean,
        timeout: Int,
        onLoaded: (AdBean<BannerAd>) -> Unit,
        startPlatform: AdPlatform?,
        listener: AdStateListener?
    ) {
        loadInTurn(TYPE_BANNER, startPlatform, retryOnTimeout, timeout, listener,
            { it.createBannerAd(activity, container) },
            { it.load() },
            { onLoaded(AdBean(it)) },
            { listener?.onLoadFail() })
    }

    /**
     * 插屏，加载完成后平台自己展示
     */
    fun loadAndShowInstlAd(
        activity: Activity,
        fullScreen: Boolean,
        vertical: Boolean,
        retryOnTimeout: Boolean,
        timeout: Int,
        onLoaded: (AdBean<InstlAd>) -> Unit,
        startPlatform: AdPlatform?,
        listener: AdStateListener?
    ) {
        loadInTurn(TYPE_INSTL, startPlatform, retryOnTimeout, timeout, listener,
            { provider -> provider.createInstlAd(activity)?.also { it.fullScreen = fullScreen } },
            { it.doShow(vertical) },
            { onLoaded(AdBean(it)) },
            { listener?.onLoadFail() })
    }

    /**
     * 信息流，width 为广告宽度（像素），count 为请求条数。全部失败时回调 listener.onFail。
     */
    fun loadAndShowNativeAd(
        activity: Activity,
        width: Int,
        retryOnTimeout: Boolean,
        count: Int,
        timeout: Int,
        onLoaded: (AdBean<NativeAd>) -> Unit,
        startPlatform: AdPlatform?,
        listener: NativeAd.Listener
    ) {
        loadInTurn(TYPE_NATIVE, startPlatform, retryOnTimeout, timeout, null,
            { provider -> provider.createNativeAd(activity, width)?.also { it.listener = listener } },
            { it.load(count) },
            { onLoaded(AdBean(it)) },
            { listener.onFail() })
    }

    /**
     * 激励视频，加载完成即展示，结果经 callback 回调
     */
    fun loadAndShowRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog,
        vertical: Boolean,
        retryOnTimeout: Boolean,
        timeout: Int,
        callback: RewardVideoAd.Callback,
        startPlatform: AdPlatform?
    ) {
        loadInTurn(TYPE_REWARD_VIDEO, startPlatform, retryOnTimeout, timeout, null,
            { provider -> provider.createRewardVideoAd(activity, loadDialog)?.also { it.callback = callback } },
            { it.loadAndShow(vertical) },
            {},
            { callback.onLoadFail(it) })
    }

    private companion object {
        const val KEY_LATEST_SHOW_PLATFORM = "ad_core::latest_show_platform"
        const val TYPE_SPLASH = "splash"
        const val TYPE_BANNER = "banner"
        const val TYPE_INSTL = "instl"
        const val TYPE_NATIVE = "native"
        const val TYPE_REWARD_VIDEO = "reward_video"
        /**
         * 平台实现的类名。平台模块各自独立，按类名加载，没有的平台跳过。
         */
        val PROVIDER_CLASSES = mapOf(AdPlatform.BAIDU to "cn.wandersnail.ad.baidu.BaiduAdProvider")
    }
}
