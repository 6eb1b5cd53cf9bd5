/*
 * Robolectric tests of sign-in, the mine drawer, VIP orders and feedback, all reached from
 * MainActivity. A fresh ApiServer per test holds users, app data, goods, orders and feedback, and
 * records the requests it gets, so the tests check both the UI and the server's state. signIn
 * caches a LoginVO parsed from the server's login JSON before startMain builds MainActivity.
 * startMain waits for the app config and the devices tab, and the drawer helpers move the looper
 * on and call computeScroll, because no frames are drawn.
 */
package com.torberio.usbd.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.server.ApiServer
import cn.wandersnail.internal.uicommon.login.LoginActivity
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.clickDialogButton
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.R
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.ScanQrCodeActivity
import com.torberio.usbd.ui.feedback.UsbFeedbackActivity
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.mine.BenefitPackageActivity
import com.torberio.usbd.ui.mine.UsbMineFragment
import com.torberio.usbd.ui.vip.H5PayActivity
import com.torberio.usbd.ui.vip.OpenVipActivity
import com.torberio.usbd.util.Utils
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/**
 * Sign-in entry, the mine drawer (user, VIP state, log out, cancel account), opening VIP and
 * feedback, through MainActivity and the screens it starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountTest {
    /**
     * Assigned before every test and stopped after it, so users, orders and feedback never carry
     * over between tests.
     */
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Creates the application (with the server's app data so far) and signs the user in. */
    private fun signIn(user: ApiServer.User = server.addUser("nick", "")): ApiServer.User {
        // Each call with the default adds a new user "nick"; tests call allowPay before this,
        // since the application is created here.
        RuntimeEnvironment.getApplication()
        // Caching the parsed LoginVO is what the app later reads as being signed in.
        Api.cache().cache(Api.gson().fromJson(server.loginJson(user), LoginVO::class.java))
        return user
    }

    /** App data under which the open-VIP entry shows: ads and H5 payment on. */
    private fun allowPay() {
        // All four flags and one goods entry are set; placeOrder waits for the goods name "VIP月卡"
        // on the VIP screen.
        server.putUniversal("canShowAd", true)
        server.putUniversal("canPay", true)
        server.putUniversal("supportYunGouOSWXPay", true)
        server.setGoods(listOf(mapOf("goodsId" to 7, "name" to "VIP月卡", "nowPrice" to 6.0, "vipDays" to 30)))
    }

    private fun startMain(): MainActivity {
        RuntimeEnvironment.getApplication()
        // MainActivity is only built once the app config is ready.
        waitUntil { AppConfigHelper.isReady() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the fragment tagged "devices" is showing, so its views exist.
        waitUntil { main.supportFragmentManager.findFragmentByTag("devices")?.isVisible == true }
        // The storage warning of the first start
        latestDialog()?.let { findText(it.window!!.decorView, "知道了")?.performClick() }
        return main
    }

    private fun titleText(main: MainActivity): TextView = main.findViewById(R.id.titleText)

    private fun drawer(main: MainActivity): DrawerLayout = main.findViewById(R.id.drawerLayout)

    private fun mineView(main: MainActivity): View =
        (main.supportFragmentManager.findFragmentById(R.id.leftSlideLayout) as UsbMineFragment).requireView()

    /** Lets the drawer slide: time passes, and each step does what a drawn frame does (computeScroll). */
    private fun drawerSettled(main: MainActivity, open: Boolean) {
        waitUntil {
            // Each poll moves time on by 50 ms and steps the drawer's scroll, until its open state
            // matches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer(main).computeScroll()
            drawer(main).isDrawerOpen(GravityCompat.START) == open
        }
    }

    /** Opens the drawer from the devices tab's avatar, as the user does. */
    private fun openDrawer(main: MainActivity): View {
        main.findViewById<View>(R.id.dividerView).performClick()
        // Waits until the drawer is fully open before its contents are read.
        drawerSettled(main, true)
        return mineView(main)
    }

    /** The drawer row that shows this title. */
    private fun mineItem(main: MainActivity, title: String): View {
        val rv = mineView(main).findViewById<RecyclerView>(R.id.rvItems)
        // Rows come from an adapter filled later, so this polls until one of them shows the title.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (0 until rv.childCount).any { findText(rv.getChildAt(it), title) != null }
        }
        // Returns the first matching row; mineItem on its own serves as a check that the row
        // exists.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { findText(it, title) != null }
    }

    @Test
    fun notSignedInTheAvatarOpensTheLoginStandInWhichSignsNobodyIn() {
        val main = startMain()
        // Signed out, the title shows "登录去广告".
        waitUntil { titleText(main).text.toString() == "登录去广告" }
        main.findViewById<View>(R.id.dividerView).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The avatar does not open the drawer when signed out; it starts LoginActivity for a
        // result.
        assertFalse(drawer(main).isDrawerVisible(GravityCompat.START))
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Built from the captured intent, the login screen is driven directly.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        findText(login.window.decorView, "返回")!!.performClick()
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        // Hands the cancelled result back to MainActivity, which then asks the server for the user
        // info.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null)
        waitUntil { server.getRequests().contains("GET /user/info/v2") }
        assertTrue(Api.instance().isLoginRequired)
        // After the cancel no LoginVO is cached.
        assertNull(Api.cache()[LoginVO::class.java])
        assertEquals("登录去广告", titleText(main).text.toString())
    }

    @Test
    fun signedInTheDrawerShowsTheUserAndLogOutClearsTheLogin() {
        val user = signIn()
        // 10 × 24 × 3600 = 864000 as an Int, then × 1000L gives 864,000,000 ms as a Long: ten days
        // from now.
        val expiry = System.currentTimeMillis() + 10 * 24 * 3600 * 1000L
        server.setVipExpiration(user, expiry)
        val main = startMain()
        waitUntil { titleText(main).text.toString() == "开通VIP去广告" }
        val mine = openDrawer(main)
        // Formatted like the drawer's expiry text "VIP于…到期".
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(expiry)
        waitUntil { findText(mine, "nick") != null && findText(mine, "VIP于${day}到期") != null }
        // Found only to show these rows exist; neither is clicked.
        mineItem(main, "联系我们")
        mineItem(main, "注销账号")
        // Logging out clears the cache, closes the drawer and ends the token on the server.
        mine.findViewById<View>(R.id.btnLogout).performClick()
        waitUntil { Api.cache()[LoginVO::class.java] == null }
        drawerSettled(main, false)
        // The server cleared the user's token on logout.
        assertNull(server.getUser(user.uid).token)
        assertEquals("登录去广告", titleText(main).text.toString())
    }

    @Test
    fun cancelAccountAfterTwoConfirmationsRemovesTheUser() {
        val user = signIn()
        val main = startMain()
        openDrawer(main)
        mineItem(main, "注销账号").performClick()
        // Cancelling the account takes two dialogs, "注销" then "确认注销".
        clickDialogButton("注销")
        clickDialogButton("确认注销")
        waitUntil { Api.cache()[LoginVO::class.java] == null }
        // getUser returns null once the server has removed the user.
        assertNull(server.getUser(user.uid))
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStaleLoginIsClearedAtStart() {
        val user = signIn()
        // Logged out elsewhere: the server no longer knows the token
        user.token = null
        val main = startMain()
        // At start the app checks the login with the server and clears the cache.
        waitUntil { Api.cache()[LoginVO::class.java] == null }
        waitUntil { titleText(main).text.toString() == "登录去广告" }
    }

    /** Starts the open-VIP screen from the devices tab and places an order for the goods. */
    private fun placeOrder(main: MainActivity): ActivityController<OpenVipActivity> {
        waitUntil { titleText(main).text.toString() == "开通VIP去广告" }
        // The open-VIP entry is only visible when allowPay's app data and a sign-in are in place.
        assertEquals(View.VISIBLE, titleText(main).visibility)
        titleText(main).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(OpenVipActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(OpenVipActivity::class.java, intent).setup()
        val vip = controller.get()
        waitUntil { findText(vip.window.decorView, "VIP月卡") != null }
        vip.findViewById<View>(R.id.btnPay).performClick()
        // Paying starts H5PayActivity later, so the test waits for it.
        waitUntil { shadowOf(vip).peekNextStartedActivity() != null }
        assertEquals(H5PayActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
        // Back from the payment page
        controller.pause().resume()
        return controller
    }

    @Test
    fun anOrderFromTheVipScreenStaysUnpaidAndTheUserStaysNonVip() {
        allowPay()
        val user = signIn()
        val main = startMain()
        val vip = placeOrder(main).get()
        // Placing the order creates exactly one order on the server.
        assertEquals(1, server.getOrders().size)
        clickDialogButton("已完成")
        // With the order unpaid, a dialog with "知道了" follows.
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "知道了") } != null }
        assertFalse(server.getOrders()[0].paid)
        assertEquals(user.uid, server.getOrders()[0].uid)
        assertFalse(Utils.isVip())
        clickDialogButton("知道了")
        // Answering it closes the VIP screen.
        assertTrue(vip.isFinishing)
        // The drawer still offers VIP
        val mine = openDrawer(main)
        // The drawer still shows the open-VIP text, since the user is not VIP.
        waitUntil { findText(mine, "开通VIP可去广告") != null }
        mineItem(main, "开通VIP")
    }

    @Test
    fun anOrderMarkedPaidByTheServerMakesTheUserVip() {
        allowPay()
        signIn()
        val vip = placeOrder(startMain()).get()
        // markOrderPaid returns true for a known order id.
        assertTrue(server.markOrderPaid(server.getOrders()[0].orderId))
        clickDialogButton("已完成")
        waitUntil { vip.isFinishing }
        // A paid order ends the screen with RESULT_OK and makes Utils.isVip true.
        assertEquals(Activity.RESULT_OK, shadowOf(vip).resultCode)
        assertTrue(Utils.isVip())
    }

    @Test
    fun customerServiceCopiesTheMailAndFeedbackReachesTheServer() {
        val user = signIn()
        val main = startMain()
        openDrawer(main)
        mineItem(main, "联系我们").performClick()
        clickDialogButton("复制邮箱")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the first item of the primary clip.
        assertEquals("support@mail.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        val dialog = latestDialog()
        clickDialogButton("意见反馈")
        // Choosing "意见反馈" closes the contact dialog and starts UsbFeedbackActivity.
        assertFalse(dialog!!.isShowing)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UsbFeedbackActivity::class.java.name, intent.component!!.className)
        val feedback = Robolectric.buildActivity(UsbFeedbackActivity::class.java, intent).setup().get()
        feedback.findViewById<EditText>(R.id.etContent).setText("串口收不到数据")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        // The screen finishes once the server accepts the submission.
        waitUntil { feedback.isFinishing }
        assertEquals(1, server.getFeedbacks().size)
        assertEquals("串口收不到数据", server.getFeedbacks()[0].content)
        // The feedback is filed under the signed-in user's uid.
        assertEquals(user.uid, server.getFeedbacks()[0].uid)
    }

    @Test
    fun emptyOrUnsentFeedbackKeepsTheScreen() {
        RuntimeEnvironment.getApplication()
        val feedback = Robolectric.buildActivity(UsbFeedbackActivity::class.java).setup().get()
        // Whitespace-only content is rejected on the screen, with a toast, before any request.
        feedback.findViewById<EditText>(R.id.etContent).setText("   ")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // With the server stopped, the next submission cannot reach it.
        server.stop()
        feedback.findViewById<EditText>(R.id.etContent).setText("无法连接")
        feedback.findViewById<View>(R.id.btnSubmit).performClick()
        // The failure arrives later, as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "反馈失败" }
        assertFalse(feedback.isFinishing)
        assertTrue(server.getFeedbacks().isEmpty())
        // The server's request log has no submit call.
        assertFalse(server.getRequests().contains("POST /feedback/submit"))
    }

    @Test
    fun benefitPackageAndScanScreensStartByIntent() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // Started directly by intent, without going through MainActivity.
        val benefit = Robolectric.buildActivity(BenefitPackageActivity::class.java,
            Intent(app, BenefitPackageActivity::class.java)).setup().get()
        assertNotNull(benefit.findViewById<View>(R.id.recyclerView))
        assertFalse(benefit.isFinishing)
        val scan = Robolectric.buildActivity(ScanQrCodeActivity::class.java,
            Intent(app, ScanQrCodeActivity::class.java)).setup().get()
        // ivBack shows the scan screen's layout was inflated.
        assertNotNull(scan.findViewById<View>(R.id.ivBack))
        assertFalse(scan.isFinishing)
    }
}
