/*
 * Opens a camera screen that scans for QR codes only and returns the first decoded text to the
 * activity that launched it. The base class calls isContentView, initUI, initCameraScan and
 * createAnalyzer. Through these hooks this class sets its own layout, makes the status bar
 * transparent, wires the back and torch buttons, and turns on vibration and auto zoom. It also
 * limits decoding to a single QR result. When a code is read, analysis stops and the text goes
 * back in the CameraScan.SCAN_RESULT extra with RESULT_OK before the screen finishes.
 */
package com.torberio.usbd.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.torberio.usbd.R

/**
 * Callers start it for a result and read the scanned text from the SCAN_RESULT extra.
 */
class ScanQrCodeActivity : BarcodeCameraScanActivity() {

    /**
     * 设置透明状态栏
     */
    private fun applyTransparentStatusBar(view: View) {
        //获取此窗口中的WindowInsetController以访问控制器
        val insetsController = ViewCompat.getWindowInsetsController(window.decorView)
        // 设置状态栏颜色透明
        window.statusBarColor = Color.TRANSPARENT
        // Without a controller, legacy flags lay content out under the status bar, and no insets
        // listener is set, so the bottom margin is left as it is.
        if (insetsController == null) {
            //获取不到控制器时使用systemUiVisibility的方式
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            //这个方法使我们的内容延伸到“browse-under"-system bar下面
            WindowCompat.setDecorFitsSystemWindows(window, false)
            //设置行为，当用户在某种情况下手势关闭系统状态栏时得到的行为
            //BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE：滑动时临时显示系统栏
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Keeps the view's bottom edge above the system bars; for example, a 48 px bottom
            // inset gives bottomMargin 48. The cast needs the root's layout params to be
            // FrameLayout.LayoutParams, and returning CONSUMED stops the insets from reaching
            // child views.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val lp = v.layoutParams as FrameLayout.LayoutParams
                lp.bottomMargin = systemInsets.bottom
                WindowInsetsCompat.CONSUMED
            }
        }
        // Runs on both branches, so cutout handling does not depend on whether a controller was
        // found.
        handleSpecialScreen()
    }

    /**
     * 处理异形屏和刘海屏
     */
    private fun handleSpecialScreen() {
        // Cutout modes exist only from API 28. The attributes are assigned back so the window
        // applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            //允许显示到刘海区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Stops frame analysis so no second result arrives while the activity is finishing.
        getCameraScan().setAnalyzeImage(false)
        val intent = Intent()
        intent.putExtra(CameraScan.SCAN_RESULT, result.result.text)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun createAnalyzer(): Analyzer<Result> {
        val initialDecodeConfig = DecodeConfig()
        // Decodes only QR codes, returns one result per frame, and analyzes an area at ratio 0.8
        // with zero vertical and horizontal offset.
        initialDecodeConfig.setFormat(DecodeFormatManager.QR_CODE)
            .setMultiAnalysis(false)
            .setAreaRectRatio(0.8f)
            .setAreaRectVerticalOffset(0)
            .setAreaRectHorizontalOffset(0)
        return MultiFormatAnalyzer(initialDecodeConfig)
    }

    /**
     * NO_ID leaves the base class with no flashlight view, because the torch button is wired by
     * hand in initUI.
     */
    override fun getFlashlightId() = View.NO_ID

    override fun getLayoutId() = R.layout.scan_qr_code_activity

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        // 根据需要设置CameraScan相关配置
        cameraScan.setVibrate(true)
        // Vibrates when a code is read and lets the camera zoom in on its own.
        cameraScan.setNeedAutoZoom(true)
    }

    override fun initUI() {
        super.initUI()
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.ivFlashlight).setOnClickListener {
            onClickFlashlight()
            // Puts the button in its selected state after the toggle when the torch is on; if
            // cameraScan is null, it reads as off.
            it.isSelected = cameraScan?.isTorchEnabled ?: false
        }
    }

    override fun isContentView(): Boolean {
        // Inflates the same layout that getLayoutId names, so that the root view is at hand for
        // applyTransparentStatusBar.
        val view = layoutInflater.inflate(R.layout.scan_qr_code_activity, null)
        setContentView(view)
        applyTransparentStatusBar(view)
        return false
    }
}
