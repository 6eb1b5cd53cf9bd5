/*
 * Ad behaviour tests. Each test starts the API server with one ad account that holds every slot
 * kind, plus universal settings that allow ads from the first use. startToMain clicks through
 * consent and the ad settings dialog to MainActivity. The assertions read log lines under the
 * AdLogger tag to check which slots were requested, that no fill lets the app go on, and that an
 * unopened platform or a VIP user gets no request. Other tests check that the interstitial
 * respects its last-shown time and cover the back-button dialog of recommended apps.
 */
package com.torberio.usbd.ad

import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.dialogView
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.custom.CustomProductFragment
import com.torberio.usbd.ui.log.UsbDailyLogActivity
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AdTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
        // A Baidu account with every kind of slot, and app data that lets ads show from the first use
        val code = { id: String -> mapOf("codeId" to id, "enabled" to true) }
        server.setAdData(mapOf(
            "accounts" to listOf(mapOf(
                "platform" to "baidu", "enabled" to true, "unionAppId" to "bd001", "unionAppName" to "USB调试",
                "splashCodes" to listOf(code("splash0")), "bannerCodes" to listOf(code("banner0")),
                "instlCodes" to listOf(code("instl0")), "nativeCodes" to listOf(code("native0")),
                "rewardVideoCodes" to listOf(code("reward0"))
            )),
            "config" to mapOf("platRatios" to mapOf("baidu" to 100))
        ))
        server.putUniversal("canShowAd", true)
        // A comma-separated list; aPlatformTheServerHasNotOpenedIsNotAsked removes the account's
        // platform from it to show that no request then goes out.
        server.putUniversal("availableAdPlatforms", "huawei,baidu")
        server.putUniversal("firstUseFreeDuration", 0)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * ShadowLog collects the Android log calls made during the test; only the message text is
     * compared.
     */
    private fun adLogs() = ShadowLog.getLogsForTag("AdLogger").map { it.msg }

    /**
     * Agrees to the policy, confirms the ad settings (with personal ads switched off if asked) and
     * starts the MainActivity that the splash asks for.
     */
    private fun startToMain(personalAds: Boolean = true): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { latestDialog()?.findViewById<View>(R.id.btnAgree) != null }
        dialogView().findViewById<View>(R.id.btnAgree).performClick()
        // The ad settings dialog follows consent; the wait matches it by its title text.
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "广告设置") } != null }
        // One click flips the first Switch found in that dialog.
        if (!personalAds) AppTestSupport.findTextView(dialogView()) { it is Switch }!!.performClick()
        findText(dialogView(), "确定")!!.performClick()
        // The splash moves on asynchronously, so the test waits for the start request before
        // consuming it.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun splashAsksBaiduAndWithNoFillMainActivityFollows() {
        val main = startToMain()
        val logs = adLogs()
        // These are exact log strings, so any change to the logger's wording breaks these
        // assertions.
        assertTrue(logs.contains("baidu 开始加载 BaiduSplashAd"))
        assertTrue(logs.contains("BaiduSplashAd onAdFailed:没有广告"))
        assertTrue(logs.contains("没有加载到广告：splash"))
        // The devices tab asks for a native ad, falls back to a banner, and neither fills
        waitUntil { adLogs().contains("没有加载到广告：banner") }
        assertTrue(adLogs().contains("baidu 开始加载 BaiduNativeAd"))
        assertTrue(adLogs().contains("baidu 开始加载 BaiduBannerAd"))
        // With nothing filled, the ad container stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.adContainer).visibility)
    }

    @Test
    fun personalAdsSwitchedOffOnTheFirstStartReachBaiduBeforeTheSplashAd() {
        startToMain(personalAds = false)
        // the Baidu stand-in logs what it is told
        val logs = ShadowLog.getLogs().map { it.msg }
        assertFalse(logs.contains("setLimitPersonalAds(false)"))
        // indexOf gives -1 when a line is absent, so this range check fails both when the limit
        // call is missing and when it comes after the splash request.
        assertTrue(logs.indexOf("setLimitPersonalAds(true)") in 0 until logs.indexOf("baidu 开始加载 BaiduSplashAd"))
    }

    @Test
    fun aPlatformTheServerHasNotOpenedIsNotAsked() {
        // Overridden before the app starts, so the first config fetch already lacks the platform.
        server.putUniversal("availableAdPlatforms", "huawei")
        startToMain()
        assertTrue(adLogs().contains("没有加载到广告：splash"))
        assertFalse(adLogs().contains("baidu 开始加载 BaiduSplashAd"))
    }

    @Test
    fun withoutConsentNoProviderIsBuilt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { latestDialog()?.findViewById<View>(R.id.btnRefuse) != null }
        // Waits until the app config carries its ad section, so in the call below only the missing
        // consent can stop a provider from being built.
        waitUntil { AppConfigHelper.appConfig?.ad != null }
        // what every ad request does while there is no provider
        AppConfigHelper.createAdProvider()
        // The pause gives any background work started by the call time to finish before the check.
        Thread.sleep(500)
        assertNull(MyApp.instance.adProvider)
        dialogView().findViewById<View>(R.id.btnRefuse).performClick()
        assertTrue(splash.isFinishing)
        assertNull(MyApp.instance.adProvider)
    }

    private fun attachDevice(main: MainActivity) {
        // The devices tab passes attach events on once its storage warning is acknowledged
        findText(dialogView(), "知道了")!!.performClick()
        // Attached with the default permission and device name.
        AppTestSupport.attachUsbDevice(0x1A86, 0x7523)
        main.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        // Runs the receiver and anything it posted on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun usbAttachAsksBaiduForAnInterstitialAndBackGoesOnAfterNoFill() {
        server.setRecommendApps(listOf(recommendApp("串口助手")))
        val main = startToMain()
        attachDevice(main)
        waitUntil { adLogs().contains("没有加载到广告：instl") }
        assertTrue(adLogs().contains("baidu 开始加载 BaiduInstlAd"))
        // No ad was shown, so the 6-hour wait has not started, and back is no longer held
        assertEquals(0L, MyApp.mmkv.decodeLong("last_file_main_inst_ad_showing_millis"))
        main.onBackPressed()
        // The exit dialog appearing shows that the app handled back itself.
        assertNotNull(latestDialog()?.findViewById<View>(R.id.btnExit))
    }

    @Test
    fun noInterstitialWithinSixHoursOfTheLastOne() {
        val main = startToMain()
        // One hour ago, which is inside the six-hour window.
        MyApp.mmkv.encode("last_file_main_inst_ad_showing_millis", System.currentTimeMillis() - 3600 * 1000)
        attachDevice(main)
        // One listed device proves the attach was handled, so the absence of interstitial logs is
        // not just a timing gap.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.devicesRecycler).adapter!!.itemCount)
        assertFalse(adLogs().any { it.contains("instl") || it.contains("InstlAd") })
    }

    @Test
    fun aVipUserGetsNoInterstitial() {
        val main = startToMain()
        // A cached user whose VIP expires in 24 hours is a VIP at the time of the attach.
        Api.cache().cache(UserDetailInfo().apply {
            vipInfo = UserDetailInfo.VipInfo().apply { expirationTime = Date(System.currentTimeMillis() + 24 * 3600 * 1000) }
        })
        attachDevice(main)
        // The log line confirms the interstitial slot was checked and declined, not merely
        // skipped.
        assertTrue(adLogs().contains("当前不展示广告：instl"))
        assertFalse(adLogs().contains("baidu 开始加载 BaiduInstlAd"))
    }

    @Test
    fun savingACustomProductAsksForAnInterstitial() {
        val main = startToMain()
        findText(dialogView(), "知道了")!!.performClick()
        // Switches to the custom tab by its label, then idles so the fragment transaction commits.
        findText(main.window.decorView, "自定义")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = main.supportFragmentManager.findFragmentByTag("custom") as CustomProductFragment
        fragment.requireView().findViewById<View>(R.id.ivAdd).performClick()
        // Vendor and product ids are typed into the add dialog before saving.
        dialogView().findViewById<EditText>(R.id.etVendorId).setText("1234")
        dialogView().findViewById<EditText>(R.id.etProductId).setText("5678")
        dialogView().findViewById<View>(R.id.tvSave).performClick()
        waitUntil { adLogs().contains("没有加载到广告：instl") }
        assertTrue(adLogs().contains("baidu 开始加载 BaiduInstlAd"))
        // false means the fragment does not consume back, so no ad is holding it.
        assertFalse(fragment.onBackPress())
    }

    @Test
    fun exportingADayAsksForAnInterstitialAndBackGoesOn() {
        val main = startToMain()
        // The date extra uses the yyyy-MM-dd form.
        val day = Robolectric.buildActivity(UsbDailyLogActivity::class.java,
            Intent(main, UsbDailyLogActivity::class.java).putExtra(UsbDailyLogActivity.EXTRA_DATE, "2024-03-01")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Fires the export menu item directly, without opening the toolbar menu.
        day.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuExport, 0)
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "保留") } != null }
        // Picks the keep option in the dialog that follows the export.
        findText(dialogView(), "保留")!!.performClick()
        waitUntil { adLogs().contains("没有加载到广告：instl") }
        assertTrue(adLogs().contains("baidu 开始加载 BaiduInstlAd"))
        day.onBackPressed()
        // After the no-fill, back closes the day screen instead of being held.
        assertTrue(day.isFinishing)
    }

    /**
     * Builds one recommended-app entry, with high marking it as highly recommended; all URLs point
     * at the test server.
     */
    private fun recommendApp(name: String, high: Boolean = false) = mapOf(
        "name" to name, "description" to "$name 的介绍", "pkgName" to "com.example.app", "markets" to "huawei",
        "detailUrl" to "${server.baseUrl}/detail", "highlyRecommended" to high,
        "detail" to mapOf("introduction" to "$name 详细介绍", "imageUrls" to listOf("${server.baseUrl}/1.png", "${server.baseUrl}/2.png"))
    )

    @Test
    fun backOnMainActivityShowsTheRecommendedApps() {
        server.setRecommendApps(listOf(recommendApp("串口助手"), recommendApp("蓝牙调试")))
        val main = startToMain()
        main.onBackPressed()
        waitUntil { latestDialog()?.findViewById<View>(R.id.btnExit) != null }
        assertNotNull(findText(dialogView(), "串口助手"))
        assertNotNull(findText(dialogView(), "蓝牙调试 的介绍"))
        // Back shows the dialog instead of finishing the activity.
        assertFalse(main.isFinishing)
    }

    @Test
    fun aHighlyRecommendedAppGetsItsOwnDialog() {
        // With one app marked highly recommended, back shows a dialog of its own for that app,
        // with its detail text.
        server.setRecommendApps(listOf(recommendApp("串口助手"), recommendApp("蓝牙调试", high = true)))
        val main = startToMain()
        main.onBackPressed()
        waitUntil { latestDialog()?.findViewById<View>(R.id.btnViewDetail) != null }
        assertNotNull(findText(dialogView(), "推荐一款很实用的APP——蓝牙调试"))
        assertNotNull(findText(dialogView(), "蓝牙调试 详细介绍"))
        assertFalse(main.isFinishing)
    }
}
