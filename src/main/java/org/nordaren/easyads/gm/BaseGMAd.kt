/*
 * Base for GroMore mediation ads that collects per-loader bid prices, records the winning ADN once
 * an ad is shown, and logs mediation load and eCPM details. load clears adReady and loadFailed,
 * then hands off to the subclass's doLoad. addBid fills adnMap, and getSortedBiddingAdn turns it
 * into a list from highest to lowest eCPM. callAdShow reads the manager's shown-ad info and feeds
 * it to setWinner. Platform display names come from matching SDK names against ids in
 * provider.data.media's adnList.
 */
package org.nordaren.easyads.gm

import androidx.activity.ComponentActivity

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

import java.util.concurrent.ConcurrentHashMap

import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.base.BaseAd
import org.nordaren.easyads.gm.custom.AdnAdLoader

abstract class BaseGMAd(
    activity: ComponentActivity,
    val provider: GroMoreAdProvider,
    listener: AdListener?
) : BaseAd(activity, listener) {

    /**
     * A second addBid for the same loader replaces its price. ConcurrentHashMap rejects null keys
     * and values.
     */
    val adnMap = ConcurrentHashMap<AdnAdLoader, Double>()

    var loadFailed = false
    var winner: BiddingAdn? = null
        private set

    fun addBid(loader: AdnAdLoader, price: Double) {
        adnMap[loader] = price
    }

    fun setWinner(codeId: String, adnName: String, ecpm: Double) {
        // A blank name or an eCPM of 0 or less leaves the previous winner, or null, in place. For
        // example, a missing eCPM read as 0.0 changes nothing.
        if (adnName.isNotBlank() && ecpm > 0) {
            winner = BiddingAdn(codeId, adnName, ecpm)
        }
    }

    /**
     * Loaders whose adn() or getCodeId() is null are skipped.
     */
    fun getSortedBiddingAdn(): List<BiddingAdn> {
        val result = ArrayList<BiddingAdn>()
        // adn() and getCodeId() are called again inside the add, and the !! there rely on those
        // calls returning the same non-null values.
        adnMap.forEach { (loader, ecpm) ->
            if (loader.adn() != null && loader.getCodeId() != null) {
                result.add(
                    BiddingAdn(
                        codeId = loader.getCodeId()!!,
                        adnName = loader.adn()!!.name,
                        ecpm = ecpm
                    )
                )
            }
        }
        // BiddingAdn sorts ascending by ecpm, and the reverse makes it descending. For example,
        // prices 3.0, 8.0, 5.0 come out as 8.0, 5.0, 3.0.
        result.sort()
        result.reverse()
        return result
    }

    override fun load() {
        // Both flags are cleared before doLoad, so an earlier result is not carried into the new
        // attempt.
        adReady = false
        loadFailed = false
        doLoad()
    }

    fun callAdShow(mgr: MediationBaseManager) {
        mgr.adLoadInfo?.let {
            EasyAds.logger.d("${logPrefix()} 加载的广告信息：\n${formatAdInfo(it)}\n")
        }
        mgr.showEcpm?.let {
            EasyAds.logger.d("${logPrefix()} 展示的广告信息：\n${formatEcpmInfoLog(listOf(it))}")
            // The !! throws if media is null. If no configured id matches sdkName, the raw sdkName
            // is used as the name.
            val adn = provider.data.media!!.adnList.firstOrNull { adn -> adn.id == it.sdkName }
            val codeId = it.slotId
            val name = adn?.name ?: it.sdkName
            // A missing ecpm becomes 0.0, which setWinner ignores.
            val ecpm = it.ecpm?.toDouble() ?: 0.0
            setWinner(codeId, name, ecpm)
        }
    }

    /**
     * Writes one block per load info, with a blank line between blocks. A configured name is shown
     * with the SDK name in brackets; otherwise only the SDK name is shown.
     */
    private fun formatAdInfo(list: List<MediationAdLoadInfo>): String {
        val sb = StringBuilder()
        list.forEachIndexed { i, info ->
            if (i > 0) sb.appendLine()
            provider.data
                .media!!
                .adnList
                .firstOrNull { it.id == info.adnName }
                ?.let {
                    sb.append("ADN平台：")
                    sb.append(it.name)
                    sb.append("【${info.adnName}】")
                    sb.appendLine()
                }
                ?: sb.appendLine("ADN平台：${info.adnName}")
            sb.appendLine("广告位类型：${info.adType}")
            sb.appendLine("广告位ID：${info.mediationRit}")
            sb.appendLine("错误码：${info.errCode}")
            sb.appendLine("错误信息：${info.errMsg}")
        }
        return sb.toString()
    }

    /**
     * Uses the same layout as formatAdInfo, but the custom SDK name line is written whether or not
     * a configured ADN matches.
     */
    private fun formatEcpmInfoLog(list: List<MediationAdEcpmInfo>): String {
        val sb = StringBuilder()
        list.forEachIndexed { i, info ->
            if (i > 0) sb.appendLine()
            provider.data
                .media!!
                .adnList
                .firstOrNull { it.id == info.sdkName }
                ?.let {
                    sb.append("ADN平台：")
                    sb.append(it.name)
                    sb.append("【${info.sdkName}】")
                    sb.appendLine()
                    sb.appendLine("ADN平台自定义名称：${info.customSdkName}")
                }
                ?: run {
                    sb.appendLine("ADN平台：${info.sdkName}")
                    sb.appendLine("ADN平台自定义名称：${info.customSdkName}")
                }
            sb.appendLine("广告位类型：${info.ritType}")
            sb.appendLine("广告位ID：${info.slotId}")
            sb.appendLine("价格：${info.ecpm}")
            sb.appendLine("流量分组ID：${info.segmentId}")
            sb.appendLine("AB实验分组ID：${info.abTestId}")
            sb.appendLine("渠道名称：${info.channel}")
            sb.appendLine("子渠道名称：${info.subChannel}")
            sb.appendLine("场景ID：${info.scenarioId}")
        }
        return sb.toString()
    }

    /**
     * Called only from load, after the flags are reset.
     */
    abstract fun doLoad()

}
