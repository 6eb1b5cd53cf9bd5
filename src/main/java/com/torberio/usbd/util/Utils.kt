/*
 * Gathers app-wide helpers in one singleton: update prompts, network checks, Bluetooth UUID
 * building and advertisement parsing, theme lookup, locale tests, file saving and picking, and
 * guarded activity launching. The only state it holds is appThemeArray, filled once by the init
 * block and then read by the three theme getters. Several helpers feed each other:
 * showSelectEncodingDialog lists getSupportedCharsets, openOutputStream asks getMimeType for the
 * stored type, hasUuid(UUID) delegates to the list form, the public selectFile drives the private
 * one, and goLogin routes through startActivity. Dialog and launch helpers belong on the main
 * thread, while checkNetwork does its blocking work on an IO thread and posts the result back.
 */
package com.torberio.usbd.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.SparseArray
import android.view.Gravity
import android.view.animation.OvershootInterpolator
import android.webkit.MimeTypeMap

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.DateUtils
import cn.wandersnail.commons.util.FileUtils
import cn.wandersnail.commons.util.IOUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.appupdater.AppUpdateDialog
import cn.wandersnail.internal.uicommon.login.LoginActivity
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.widget.dialog.DefaultAlertDialog

import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.entity.UsbStringValue
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.dialog.UsbSingleChoiceDialog
import com.torberio.usbd.ui.main.MainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID

object Utils {

    /**
     * Maps a theme index to a two-element array: element 0 is a style resource, element 1 a color
     * resource. Only keys 0 to 39 are filled, by initTheme; the getters index into it without a
     * null check, so any other key throws.
     */
    private val appThemeArray = SparseArray<IntArray>()

    /**
     * 检查更新并提示：本地有新版本时显示更新窗口，否则应用市场有新版本时提示去应用市场更新
     * 非强制更新且非强制提示时，每天只提示一次
     * @param forcePrompt true强制提示
     */
    fun checkAppUpdateAndPrompt(dialog: AppUpdateDialog, forcePrompt: Boolean = false) {
        // The timestamp is written only when a prompt is actually shown, so a check that finds
        // nothing new leaves the once-per-day gate open for the next call.
        val lastPromptUpdateTime = MyApp.MMKV.decodeLong("last_update_prompt_time")
        val needForceUpdate = AppConfigHelper.needForceUpdateApp()
        // A forced update or forcePrompt bypasses the daily limit; otherwise the check runs only
        // if the last prompt was not today. Example: prompted this morning, called again this
        // afternoon without force, nothing happens.
        if (needForceUpdate || forcePrompt || !DateUtils.isToday(lastPromptUpdateTime)) {
            // A newer in-app package wins; the market dialog is considered only when the updater
            // dialog reports nothing new.
            if (dialog.hasNew()) {
                MyApp.MMKV.encode("last_update_prompt_time", System.currentTimeMillis())
                dialog.show()
            } else {
                if (AppConfigHelper.marketHasNew()) {
                    MyApp.MMKV.encode("last_update_prompt_time", System.currentTimeMillis())
                    //更新内容
                    val content = AppConfigHelper.appConfig?.universal?.newFeature
                    // Falls back to a generic changelog text when the config has no feature text
                    // or it is empty.
                    val changelog = if (content == null || content.isEmpty()) "修复已知问题" else content
                    val alertDialog = DefaultAlertDialog(dialog.activity)
                        .setTitle(dialog.activity.getString(R.string.find_new_ver))
                        .setMessage("更新内容: \n$changelog")
                        .setTextGravity(Gravity.START)
                    // In forced mode the negative button quits instead of ignoring, and only when
                    // the host is MainActivity; from any other activity that button does nothing,
                    // and with setCancelable(false) and setClickDismiss(false) the dialog stays
                    // open.
                    if (needForceUpdate) {
                        alertDialog.setNegativeButton("退出") {
                            if (dialog.activity is MainActivity) {
                                alertDialog.dismiss()
                                dialog.activity.finish()
                            }
                        }
                    } else {
                        alertDialog.setNegativeButton(dialog.activity.getString(R.string.ignore)) {
                            alertDialog.dismiss()
                        }
                    }
                    // The positive button opens the market; in forced mode the dialog stays up, so
                    // it is still showing when the user returns.
                    alertDialog.setPositiveButton("更新") {
                        MarketUtil.navigateToAppMarket(dialog.activity)
                        if (!needForceUpdate) {
                            alertDialog.dismiss()
                        }
                    }.setCancelable(false)
                        .setClickDismiss(false)
                        .show()
                } else if (forcePrompt) {
                    // Reached only on a forced check with nothing new anywhere, so the user gets
                    // feedback that the version is current; an unforced check shows nothing in
                    // this case.
                    ToastUtils.showShort(R.string.current_version_new)
                }
            }
        }
    }

    private val context: Context
        get() = MyApp.instance

    fun checkNet(activity: Activity, callback: (Boolean) -> Unit = {}) {
        // The warning appears only when the network check fails and MyApp reports that ads can
        // show; in every other case the callback gets true at once, synchronously.
        if (!MyApp.instance.standardNoNetworkChecker.isNetworkAvailable() && MyApp.instance.canAdShow()) {
            // Any earlier warning is dismissed and replaced, so repeated calls from here leave
            // only the newest one on screen, held in MyApp.noNetDialog.
            MyApp.instance.noNetDialog?.dismiss()
            MyApp.instance.noNetDialog = DefaultAlertDialog(activity)
                .setTitle(R.string.waring)
                .setMessage(R.string.standard_edition_no_net_warn)
                .setPositiveButton(R.string.go_settings) {
                    // Both buttons report false; opening settings does not wait for the user to
                    // come back and recheck.
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    callback(false)
                }
                .setNegativeButton(R.string.ignore) {
                    callback(false)
                }
                .setCancelable(false)
                .show()
        } else {
            callback(true)
        }
    }

    /**
     * 检测网络是否能连接外网
     */
    fun checkNetwork(callback: (Boolean) -> Unit) {
        // The blocking connects run on an RxJava IO thread; the caller gets the answer later on
        // the main thread, never synchronously.
        Schedulers.io().scheduleDirect {
            var conn: HttpURLConnection? = null
            var available = false
            try {
                // A connect() that does not throw counts as reachable; no response code or body is
                // read.
                conn = URL("https://www.baidu.com").openConnection() as HttpURLConnection
                conn.connect()
                available = true
            } catch (e: Exception) {
                available = false
            }
            if (!available) {
                // The failed first connection is released before the variable is reused for the
                // fallback host.
                conn?.disconnect()
                try {
                    // Fallback host, tried only when the first connect threw.
                    conn = URL("https://translate.google.cn/").openConnection() as HttpURLConnection
                } catch (e: Exception) {
                    conn = null
                }
                if (conn != null) {
                    try {
                        conn.connect()
                        available = true
                    } catch (e: Exception) {
                        //ignore
                    }
                }
            }
            // Whichever connection is left is closed before reporting; when the first host
            // answers, the fallback is never opened.
            conn?.disconnect()
            AndroidSchedulers.mainThread().scheduleDirect {
                callback(available)
            }
        }
    }

    /**
     * Each source field is paired with the target field of the same name, whatever their order. A
     * pair is copied only when the type matches too. Inherited fields are ignored. If an exception
     * interrupts the loop, the fields copied before it keep their new values.
     */
    fun copyFieldValues(from: Any, to: Any): Boolean {
        return try {
            val sourceFields = from.javaClass.declaredFields
            val targetFields = to.javaClass.declaredFields
            for (sourceField in sourceFields) {
                val targetField = targetFields.firstOrNull { it.name == sourceField.name } ?: continue
                // Private fields would throw IllegalAccessException on get or set without this;
                // both sides are opened even when the types then differ.
                sourceField.isAccessible = true
                targetField.isAccessible = true
                if (sourceField.type == targetField.type) {
                    // Object fields get the same reference; a type mismatch such as Int against
                    // Long is skipped silently rather than converted.
                    targetField[to] = sourceField[from]
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 生成蓝牙的完整UUID
     * @param bytes 小端序
     */
    fun generateBluetoothUuid(bytes: ByteArray): UUID {
        // Input must be exactly 16 bytes; any other size throws IllegalArgumentException.
        if (bytes.size != 16) {
            throw IllegalArgumentException("ByteArray's size must be 8")
        }
        val buffer = java.nio.ByteBuffer.wrap(bytes)
            .order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // Bytes 0..7 read little-endian become the least-significant half and bytes 8..15 the
        // most-significant, so the order is reversed relative to the printed UUID: bytes[15]
        // supplies its first two hex digits.
        val low = buffer.getLong()
        val high = buffer.getLong()
        return UUID(high, low)
    }

    fun generateFromBaseUuid(value: Long): UUID {
        // Places value in the top 32 bits of the most-significant half and adds 0x1000 below it;
        // the least-significant half is fixed. Example: value 0x180D gives most-significant bits
        // 0x0000180D00001000, printed as 0000180d-0000-1000-… Bits of value above 32 are shifted
        // out.
        return UUID(0x1000L + (value shl 32), -9223371485494954757L)
    }

    fun getAppThemeColorRes(index: Int): Int {
        // Returns element 1, a color resource id, not a resolved color. An index not put by
        // initTheme throws.
        return appThemeArray[index][1]
    }

    fun getAppThemeIndexs(): ArrayList<Int> {
        val list = ArrayList<Int>()
        // SparseArray keeps keys sorted, so the list comes back ascending, 0 through 39.
        for (i in 0 until appThemeArray.size()) {
            list.add(appThemeArray.keyAt(i))
        }
        return list
    }

    @StyleRes
    fun getAppThemeStyle(index: Int): Int {
        // Element 0 holds the style resource; the same missing-index rule as the color getter
        // applies.
        return appThemeArray[index][0]
    }

    fun getColorByAttrId(context: Context, @AttrRes attr: Int): Int {
        // Resolves attr against the context's current theme; if it is not defined or not a color,
        // black is returned.
        val styledAttributes = context.obtainStyledAttributes(intArrayOf(attr))
        val color = styledAttributes.getColor(0, Color.BLACK)
        // The TypedArray must be recycled after use, so the color is read into a local first.
        styledAttributes.recycle()
        return color
    }

    fun getMimeType(filename: String): String {
        val mimeType: String?
        val extensionFromUrl: String? = MimeTypeMap.getFileExtensionFromUrl(filename)
        // getFileExtensionFromUrl takes the text after the last dot and may find no extension for
        // names with characters it treats as URL-special. Example: log.txt gives txt, which maps
        // to text/plain; an unknown extension maps to null and falls back to
        // application/octet-stream.
        mimeType = if (extensionFromUrl != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl)
        } else {
            "application/octet-stream"
        }
        return mimeType ?: "application/octet-stream"
    }

    /**
     * 获取系统支持的所有字符编码
     */
    fun getSupportedCharsets(): List<String> {
        // This order is the order shown in the encoding dialog. hex is not a charset name and is
        // added unchecked; the next three are charsets the Java platform requires, so they are not
        // tested.
        val list = ArrayList<String>()
        list.add("hex")
        list.add("us-ascii")
        list.add("iso-8859-1")
        list.add("utf-8")
        val gbCharsets = arrayOf("gbk", "gb2312", "gb18030")
        // Each GB name is added only when Charset.forName accepts it; an unsupported name throws
        // and is left out, keeping gbk, gb2312, gb18030 order among those present.
        for (charsetName in gbCharsets) {
            try {
                Charset.forName(charsetName)
                list.add(charsetName)
            } catch (e: Exception) {

            }
        }
        return list
    }

    /**
     * 获取switch按钮的背景色
     */
    fun getSwitchButtonBackColor(color: Int): ColorStateList {
        // ColorStateList uses the first state set that matches, so order matters:
        // disabled-and-checked must precede plain disabled, and the pressed rows must precede
        // plain checked and unchecked, or those colors would never be picked. A minus sign marks a
        // state that must be absent.
        return ColorStateList(
            arrayOf(
                //选中的，不可用状态背景色
                intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked),
                //不可用
                intArrayOf(-android.R.attr.state_enabled),
                //非选中，按下状态
                intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_checked),
                //选中，按下状态
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked),
                //选中
                intArrayOf(android.R.attr.state_checked),
                //未选中
                intArrayOf(-android.R.attr.state_checked),
                ),
            intArrayOf(
                -0x66000001 and color,
                Color.LTGRAY,
                Color.LTGRAY,
                -0x33000001 and color,
                -0x33000001 and color,
                Color.LTGRAY
            )
        )
    }

    /**
     * 跳转到登录界面
     */
    fun goLogin(context: Context, launcher: ActivityResultLauncher<Intent>? = null) {
        // LoginActivity reads the ids, keys and the policy and agreement links from these extras.
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("qq_appid", "YOUR_QQ_APP_ID")
        intent.putExtra("weixin_appid", "")
        intent.putExtra("weibo_appkey", "YOUR_WEIBO_APP_KEY")
        intent.putExtra("privacy_policy_url", AppConfigHelper.getPolicyUrl())
        intent.putExtra("user_agreement_url", AppConfigHelper.getUserAgreementUrl())
        // With a launcher, the intent is launched only if AppHolder holds no LoginActivity, so
        // repeated calls do not open a second one; without a launcher, startActivity applies the
        // same check by class name.
        if (launcher != null) {
            if (AppHolder.getInstance().getActivity(LoginActivity::class.java.name) == null) {
                launcher.launch(intent)
            }
        } else {
            startActivity(context, intent)
        }
    }

    /**
     * 广播中判断是否包含uuid
     */
    fun hasUuid(uuids: List<UUID>, advData: ByteArray?): Boolean {
        if (advData == null) {
            return false
        }
        try {
            val buffer = java.nio.ByteBuffer.wrap(advData)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN)
            // Walks the data as length-type-payload records, where length counts the type byte
            // plus the payload. More than two bytes must remain to read a header and something
            // after it; a zero length ends parsing, which stops at zero padding.
            while (buffer.remaining() > 2) {
                val length = buffer.get()
                if (length.toInt() == 0) break
                val type = buffer.get()
                when (type.toInt()) {
                    // 16-bit UUID lists and 16-bit solicitation. len starts at the record length,
                    // type byte included, so floor(length/2) shorts are read. Example: 03 03 0D 18
                    // gives length 3, type 3, one short 0x180D, built into
                    // 0000180d-0000-1000-8000-00805f9b34fb; len drops to 1 and the loop ends.
                    0x14, 0x02, 0x03 -> {
                        var len = length.toInt()
                        while (len >= 2) {
                            // %08x on a Short formats its unsigned 16-bit value, so 0xFE0F prints
                            // as 0000fe0f rather than sign-extended.
                            val uuid = String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())
                            val serviceUuid = UUID.fromString(uuid)
                            if (uuids.contains(serviceUuid)) {
                                return true
                            }
                            len -= 2
                        }
                    }
                    // 32-bit UUID lists: floor(length/4) ints are read into the same base
                    // template, with %08x printing all 32 bits.
                    0x04, 0x05 -> {
                        var len = length.toInt()
                        while (len >= 4) {
                            val uuid = String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())
                            val serviceUuid = UUID.fromString(uuid)
                            if (uuids.contains(serviceUuid)) {
                                return true
                            }
                            len -= 4
                        }
                    }
                    // 128-bit lists and 128-bit solicitation: as in generateBluetoothUuid, the
                    // first little-endian long is the low half and the second the high half.
                    0x15, 0x06, 0x07 -> {
                        var len = length.toInt()
                        while (len >= 16) {
                            val low = buffer.getLong()
                            val high = buffer.getLong()
                            val serviceUuid = UUID(high, low)
                            if (uuids.contains(serviceUuid)) {
                                return true
                            }
                            len -= 16
                        }
                    }
                    else -> {
                        // The type byte is already consumed, so skipping length - 1 lands on the
                        // next header. A length past the end throws and lands in the catch.
                        buffer.position(buffer.position() + length - 1)
                    }
                }
            }
        } catch (e: Exception) {
            // Truncated data ends the scan with the exception printed and false returned; a match
            // found earlier has already returned true.
            e.printStackTrace()
        }
        return false
    }

    fun hasUuid(uuid: UUID, advData: ByteArray?): Boolean {
        return hasUuid(listOf(uuid), advData)
    }

    fun isChinese(): Boolean {
        // Compares only the language, so zh_CN, zh_TW and plain zh all count.
        return Locale.CHINESE.language == Locale.getDefault().language
    }

    fun isSimpleChinese(): Boolean {
        val simple = Locale.SIMPLIFIED_CHINESE
        val def = Locale.getDefault()
        // Needs both language and country to match zh_CN; zh_TW, zh_HK and plain zh fail here.
        return simple.language == def.language && simple.country == def.country
    }

    fun isTraditionalChinese(): Boolean {
        // Any Chinese locale that is not exactly zh_CN counts as traditional, plain zh with no
        // country included.
        return isChinese() && !isSimpleChinese()
    }

    fun isVip(): Boolean {
        // Reads the cached UserDetailInfo from Api.cache(); no cache entry, no vip info or no
        // expiration all collapse to 0, giving false.
        val vipExpire = Api.cache()[UserDetailInfo::class.java]?.vipInfo?.expirationTime
            ?.time ?: 0L
        // The expiration must be strictly in the future; expiring exactly now gives false.
        return vipExpire - System.currentTimeMillis() > 0
    }

    /**
     * 适配版本，在安卓10以上用MediaStore保存，10以下直接保存到Download目录
     * @param parent 可以是多级目录，如 /a/b/c
     */
    fun openOutputStream(context: Context, parent: String, fileName: String): OutputStream? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var os: OutputStream? = null
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            val path = Environment.DIRECTORY_DOWNLOADS + "/" + AppInfoUtil.getAppName() + "/" + parent
            // Seconds since epoch are added so repeated saves of one fileName get distinct
            // entries. Example: log.txt at second 12345 becomes the FileUtils base name, then
            // _12345, a dot and the FileUtils suffix.
            val timeSuffix = System.currentTimeMillis() / 1000
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, FileUtils.getFileName(fileName, true) + "_" + timeSuffix + "." + FileUtils.getSuffix(fileName))
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path)
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName))
            val resolver = context.contentResolver
            // insert can return null, and then this branch returns null; the other branch never
            // returns null but can throw from FileOutputStream.
            val insertUri = resolver.insert(collection, values)
            insertUri?.let {
                os = resolver.openOutputStream(insertUri)
            }
            os
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val file = File(dir, AppInfoUtil.getAppName() + "/" + parent + "/" + fileName)
            // FileOutputStream does not create missing folders, so the app and parent folders are
            // made first.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            // An existing file of the same name is truncated and overwritten, unlike the
            // timestamped name used from Android 10.
            FileOutputStream(file)
        }
    }

    fun saveJpgImage(context: Context, input: InputStream, filename: String): Boolean {
        val outStream: FileOutputStream
        val imageFile: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            }
            // From Android 10 the image is inserted into the primary external images collection
            // and written through the returned stream; a null insert result throws at insertUri!!,
            // before the try below, so the caller gets an exception rather than false.
            val insertUri = context.applicationContext.contentResolver.insert(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                contentValues
            )
            outStream = context.applicationContext.contentResolver.openOutputStream(insertUri!!) as FileOutputStream
            imageFile = null
        } else {
            // Before Android 10 the file goes straight into DCIM under the given name, overwriting
            // any same-named file.
            val directory: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            imageFile = File(directory, filename)
            outStream = FileOutputStream(imageFile)
        }

        return try {
            // Copies in 1 KB chunks until read returns -1; both streams are closed on success and
            // on failure.
            val buffer = ByteArray(1024)
            var len = -1
            while (input.read(buffer).also { len = it } != -1) {
                outStream.write(buffer, 0, len)
            }
            IOUtils.close(input, outStream)
            // Only the direct-file path needs a media scan; the MediaStore path registered the
            // entry at insert time.
            if (imageFile != null) {
                // 保存图片后刷新相册，防止相册没有图片
                MediaScannerConnection.scanFile(
                    context, arrayOf(imageFile.absolutePath),
                    arrayOf("image/jpeg"), null
                )
            }
            true
        } catch (e: Exception) {
            IOUtils.close(input, outStream)
            false
        }
    }

    /**
     * 选择本地文件
     */
    private fun selectFile(activity: Activity, action: String, requestCode: Int): Boolean {
        try {
            val intent = Intent(action)
            intent.addCategory(Intent.CATEGORY_OPENABLE) //表示该Intent只有在打开的东西中被选择
            intent.type = "*/*"
            // Throws when no activity handles the action; the catch turns that into false so the
            // caller can try another action.
            activity.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 选择本地文件，先用OPEN_DOCUMENT，失败再用GET_CONTENT
     * @param legacyWay OPEN_DOCUMENT失败时调用
     * @param fail 都失败时调用
     */
    fun selectFile(activity: Activity, requestCode: Int, legacyWay: () -> Unit, fail: () -> Unit) {
        // legacyWay runs as soon as OPEN_DOCUMENT fails, before GET_CONTENT is tried, and runs
        // even if GET_CONTENT then succeeds; fail runs only when both launches threw.
        if (!selectFile(activity, Intent.ACTION_OPEN_DOCUMENT, requestCode)) {
            legacyWay()
            if (!selectFile(activity, Intent.ACTION_GET_CONTENT, requestCode)) {
                fail()
            }
        }
    }

    fun showSelectEncodingDialog(activity: Activity, current: String, callback: (String) -> Unit) {
        val data = ArrayList<CheckableItem<UsbStringValue>>()
        for (charset in getSupportedCharsets()) {
            // The entry equal to current is pre-checked; the match is case-sensitive, so UTF-8
            // against utf-8 leaves none checked.
            data.add(CheckableItem(UsbStringValue(charset), charset == current))
        }
        val dlg = UsbSingleChoiceDialog(activity, data)
        dlg.setTitle(R.string.encoding)
        // position indexes the same data list the dialog was built from, so the callback gets that
        // entry's charset string; the dialog closes after each pick.
        dlg.setOnItemClickListener { _, _, position, _ ->
            callback(data[position].data.value)
            dlg.dismiss()
        }
        dlg.show()
    }

    /**
     * 判断即将跳转的Activity是否会有重复跳转问题
     */
    fun startActivity(context: Context, intent: Intent) {
        // Only explicit intents launch: without a component nothing starts, and a class AppHolder
        // already holds is not started again.
        val component = intent.component
        if (component != null) {
            val name = component.className
            if (name != null) {
                if (AppHolder.getInstance().getActivity(name) == null) {
                    context.startActivity(intent)
                }
            }
        }
    }

    fun startAnimator(start: Int, end: Int, onUpdate: (value: Int) -> Unit) {
        // Animates from start to end over 200 ms with an overshoot of tension 1.0, so values
        // briefly pass end before settling. Example: 0 to 100 can report values a little above 100
        // near the end.
        val animator = ValueAnimator.ofInt(start, end)
        animator.interpolator = OvershootInterpolator(1.0f)
        animator.addUpdateListener {
            onUpdate(it.animatedValue as Int)
        }
        animator.duration = 200
        animator.start()
    }

    /**
     * 主题索引对应的样式和主色
     */
    private fun initTheme() {
        // Keys run 0 to 39 in order, and getAppThemeIndexs returns exactly these.
        appThemeArray.put(0, intArrayOf(R.style.AppThemeBlue, R.color.colorPrimaryBlue))
        appThemeArray.put(1, intArrayOf(R.style.AppThemeRed, R.color.colorPrimaryRed))
        appThemeArray.put(2, intArrayOf(R.style.AppThemeGreen, R.color.colorPrimaryGreen))
        appThemeArray.put(3, intArrayOf(R.style.AppThemePurple, R.color.colorPrimaryPurple))
        appThemeArray.put(4, intArrayOf(R.style.AppThemeCoffee, R.color.colorPrimaryCoffee))
        appThemeArray.put(5, intArrayOf(R.style.AppThemeGold, R.color.colorPrimaryGold))
        appThemeArray.put(6, intArrayOf(R.style.AppThemeBrightGreen, R.color.colorPrimaryBrightGreen))
        appThemeArray.put(7, intArrayOf(R.style.AppThemeGray, R.color.colorPrimaryGray))
        appThemeArray.put(8, intArrayOf(R.style.AppThemePink, R.color.colorPrimaryPink))
        appThemeArray.put(9, intArrayOf(R.style.AppThemeDeepPink, R.color.colorPrimaryDeepPink))
        appThemeArray.put(10, intArrayOf(R.style.AppThemeOrange, R.color.colorPrimaryOrange))
        appThemeArray.put(11, intArrayOf(R.style.AppThemeWineRed, R.color.colorPrimaryRed))
        appThemeArray.put(12, intArrayOf(R.style.AppThemeOther1, R.color.colorPrimaryOther1))
        appThemeArray.put(13, intArrayOf(R.style.AppThemeOther2, R.color.colorPrimaryOther2))
        appThemeArray.put(14, intArrayOf(R.style.AppThemeOther3, R.color.colorPrimaryOther3))
        appThemeArray.put(15, intArrayOf(R.style.AppThemeOther4, R.color.colorPrimaryOther4))
        appThemeArray.put(16, intArrayOf(R.style.AppThemeOther5, R.color.colorPrimaryOther5))
        appThemeArray.put(17, intArrayOf(R.style.AppThemeOther6, R.color.colorPrimaryOther6))
        appThemeArray.put(18, intArrayOf(R.style.AppThemeOther7, R.color.colorPrimaryOther7))
        appThemeArray.put(19, intArrayOf(R.style.AppThemeOther8, R.color.colorPrimaryOther8))
        appThemeArray.put(20, intArrayOf(R.style.AppThemeOther9, R.color.colorPrimaryOther9))
        appThemeArray.put(21, intArrayOf(R.style.AppThemeOther10, R.color.colorPrimaryOther10))
        appThemeArray.put(22, intArrayOf(R.style.AppThemeOther11, R.color.colorPrimaryOther11))
        appThemeArray.put(23, intArrayOf(R.style.AppThemeOther12, R.color.colorPrimaryOther12))
        appThemeArray.put(24, intArrayOf(R.style.AppThemeOther13, R.color.colorPrimaryOther13))
        appThemeArray.put(25, intArrayOf(R.style.AppThemeOther14, R.color.colorPrimaryOther14))
        appThemeArray.put(26, intArrayOf(R.style.AppThemeOther15, R.color.colorPrimaryOther15))
        appThemeArray.put(27, intArrayOf(R.style.AppThemeOther16, R.color.colorPrimaryOther16))
        appThemeArray.put(28, intArrayOf(R.style.AppThemeOther17, R.color.colorPrimaryOther17))
        appThemeArray.put(29, intArrayOf(R.style.AppThemeOther18, R.color.colorPrimaryOther18))
        appThemeArray.put(30, intArrayOf(R.style.AppThemeOther19, R.color.colorPrimaryOther19))
        appThemeArray.put(31, intArrayOf(R.style.AppThemeOther20, R.color.colorPrimaryOther20))
        appThemeArray.put(32, intArrayOf(R.style.AppThemeOther21, R.color.colorPrimaryOther21))
        appThemeArray.put(33, intArrayOf(R.style.AppThemeOther22, R.color.colorPrimaryOther22))
        appThemeArray.put(34, intArrayOf(R.style.AppThemeOther23, R.color.colorPrimaryOther23))
        appThemeArray.put(35, intArrayOf(R.style.AppThemeOther24, R.color.colorPrimaryOther24))
        appThemeArray.put(36, intArrayOf(R.style.AppThemeOther25, R.color.colorPrimaryOther25))
        appThemeArray.put(37, intArrayOf(R.style.AppThemeOther26, R.color.colorPrimaryOther26))
        appThemeArray.put(38, intArrayOf(R.style.AppThemeOther27, R.color.colorPrimaryOther27))
        appThemeArray.put(39, intArrayOf(R.style.AppThemeOther28, R.color.colorPrimaryOther28))
    }

    /**
     * Object initializers run in source order, so appThemeArray, declared above, already exists
     * when initTheme fills it; moving this block above that property would hit a null array.
     */
    init {
        initTheme()
    }

}
