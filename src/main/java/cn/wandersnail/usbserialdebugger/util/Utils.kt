/*
 * Collects app-wide helpers in one singleton object. A table of theme indexes, each mapped to a
 * style and a primary colour resource, is built when the object is first used and then only read
 * by the theme getters. Other helpers check the network, prompt for updates, pick files, choose an
 * encoding from a dialog, and start activities or short animations. Files are written through
 * MediaStore on Android 10 and later, and as plain files on the public folders below that. The BLE
 * helpers turn raw bytes into UUIDs and search advertising data for service UUIDs. Shared state is
 * the theme table, the MMKV key for the last update prompt, and the no-network dialog held on
 * MyApplication.
 */
package cn.wandersnail.usbserialdebugger.util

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
import android.view.animation.OvershootInterpolator
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.DateUtils
import cn.wandersnail.commons.util.FileUtils
import cn.wandersnail.commons.util.IOUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.appupdater.AppUpdateDialog
import cn.wandersnail.internal.uicommon.login.LoginActivity
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.entity.StringValue
import cn.wandersnail.usbserialdebugger.model.AppConfigHelper
import cn.wandersnail.usbserialdebugger.ui.dialog.SingleChoiceDialog
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID

/** @suppress */
object Utils {
    /**
     * Maps a theme index (keys 0 to 39) to a two-element array: the style resource at [0] and the
     * primary colour resource at [1].
     */
    private val appThemeArray = SparseArray<IntArray>()
    
    /**
     * Runs once, on the first access to Utils, so the theme table is filled before any getter
     * reads it.
     */
    init {
        initTheme()
    }
    
    private fun getContext(): Context {
        return MyApplication.getInstance()
    }

    private fun initTheme() {
        //theme, themeColorPrimary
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
     * Returns false instead of throwing when starting the picker fails, for example when no
     * activity handles the action, so the caller can fall back to another action. The result comes
     * back to the activity's onActivityResult under requestCode.
     */
    private fun selectFile(activity: Activity, action: String, requestCode: Int): Boolean {
        return try {
            val intent = Intent(action)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * A prompt is considered when a forced update is required, when ignoreLastUpdateTime is set,
     * or when the stored prompt time is not today according to DateUtils.isToday. The time is
     * stored only when the dialog is actually shown, so a day with no new version does not use up
     * that day's prompt.
     */
    fun checkAppUpdateAndPrompt(dialog: AppUpdateDialog, ignoreLastUpdateTime: Boolean = false) {
        val lastPromptTime = MMKV.defaultMMKV().decodeLong("last_update_prompt_time")
        //根据时间间隔提示更新
        if (AppConfigHelper.needForceUpdateApp() || ignoreLastUpdateTime || !DateUtils.isToday(lastPromptTime)) {
            if (dialog.hasNew()) {
                MMKV.defaultMMKV().encode("last_update_prompt_time", System.currentTimeMillis())
                dialog.show()
            } else if (ignoreLastUpdateTime) {
                // Only a manual check (ignoreLastUpdateTime) tells the user that no newer version
                // exists; automatic checks stay silent.
                ToastUtils.showShort(R.string.current_version_new)
            }
        }
    }

    /**
     * Reports true when the network is available, and also when canAdShow() is false, in which
     * case no warning is shown. Otherwise the user sees a warning, and either button reports
     * false.
     */
    fun checkNet(activity: Activity, callback: (success: Boolean) -> Unit = {}) {
        if (MyApplication.getInstance().standardNoNetworkChecker.isNetworkAvailable()) {
            callback(true)
        } else if (MyApplication.getInstance().canAdShow()) {
            val dialog = MyApplication.getInstance().noNetDialog

            // Dismissing any previous dialog before storing the new one keeps at most one warning
            // on screen, because the reference lives on the application object and outlives the
            // activity.
            dialog?.dismiss()
            MyApplication.getInstance().noNetDialog = DefaultAlertDialog(activity)
                .setTitle(R.string.waring)
                .setMessage(R.string.standard_edition_no_net_warn)
                .setPositiveButton(R.string.go_settings) {
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    callback(false)
                }
                .setNegativeButton(R.string.ignore) { callback(false) }
                .setCancelable(false).show()
        } else {
            callback(true)
        }
    }
    
    /**
     * Probes real connectivity off the main thread by opening a connection to a first host and,
     * only if that throws, to a second. Success means connect() returned without an exception; the
     * result is always delivered on the main thread.
     */
    fun checkNetwork(callback: (success: Boolean) -> Unit) {
        Schedulers.io().scheduleDirect {
            var success = false
            var connection: HttpURLConnection? = null
            try {
                connection = URL("https://www.baidu.com").openConnection() as HttpURLConnection
                connection.connect()
                success = true
            } catch (e: Exception) {
            }
            if (!success) {
                // Releases the failed first connection before the variable is reused for the
                // second host.
                connection?.disconnect()
                try {
                    connection = URL("https://translate.google.cn/").openConnection() as HttpURLConnection
                    try {
                        connection.connect()
                        success = true
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
            }
            connection?.disconnect()
            AndroidSchedulers.mainThread().scheduleDirect {
                callback(success)
            }
        }
    }
    
    /**
     * 仅复制代码中能找到的key # value
     *
     * @param from 来源对象，访问其属性名为key，属性值为value
     * @param to 目标对象，key对应的属性被赋值为value
     * @return true，赋值过程无异常（也可能没有找到对应字段），false，否则
     */
    fun copyFieldValues(from: Any, to: Any): Boolean {
        return try {
            val sourceFields = from.javaClass.declaredFields
            val targetFields = to.javaClass.declaredFields
            // Each source field is paired with the target field of the same name, whatever their
            // order. A value is copied only when both also share the type. Only fields declared
            // directly on each class are seen.
            for (sourceField in sourceFields) {
                val targetField = targetFields.firstOrNull { it.name == sourceField.name } ?: continue
                sourceField.isAccessible = true
                targetField.isAccessible = true
                //同名且同类型字段才赋值
                if (sourceField.type == targetField.type) {
                    targetField[to] = sourceField[from]
                }
            }
            true
        } catch (e: Exception) {
            // Fields copied before the exception keep their new values, so a false result can
            // leave the target partly updated.
            e.printStackTrace()
            false
        }
    }

    /**
     * 通过给定的16字节小端序数据生成UUID
     */
    fun generateBluetoothUuid(bytes: ByteArray): UUID {
        if (bytes.size != 16) {
            throw IllegalArgumentException("ByteArray's size must be 8")
        }
        // The first 8 bytes, read little-endian, become the least significant half and the next 8
        // become the most significant half. This reverses the byte order of the whole 16-byte
        // value.
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val lsb = buffer.long
        val msb = buffer.long
        return UUID(msb, lsb)
    }
    
    /**
     * 通过给定的[Long]类型的前4个字节生成蓝牙的UUID
     */
    fun generateFromBaseUuid(uuidStart: Long): UUID {
        // Base UUID with a placeholder for the first 4 bytes
        var baseUuid = 0x0000000000001000L
        val trailingUuid = -0x7fffff7fa064cb05L
        // Replace the first 4 bytes of the base UUID with the uuidStart
        baseUuid = baseUuid or (uuidStart shl 32)
        return UUID(baseUuid, trailingUuid)
    }

    fun getAppThemeColorRes(theme: Int): Int {
        // The theme must be one of the keys put in initTheme. For any other key the SparseArray
        // lookup yields null, and indexing it throws.
        return appThemeArray[theme][1]
    }
    
    /**
     * SparseArray keeps its keys sorted, so the list is the ascending indexes 0 to 39.
     */
    fun getAppThemeIndexs(): ArrayList<Int> {
        val list = ArrayList<Int>()
        for (i in 0 until appThemeArray.size()) {
            list.add(appThemeArray.keyAt(i))
        }
        return list
    }

    fun getAppThemeStyle(theme: Int): Int {
        return appThemeArray[theme][0]
    }

    fun getColorByAttrId(context: Context, attr: Int): Int {
        // Resolves attr against the context's theme. Black is returned when the attribute does not
        // resolve to a colour. The TypedArray must be recycled after reading.
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        val color = array.getColor(0, Color.BLACK)
        array.recycle()
        return color
    }
    
    /**
     * The type is looked up from the text after the last dot in the name. Any name whose extension
     * is unknown falls back to the generic binary type.
     */
    fun getMimeType(filename: String): String {
        //根据url的后缀来动态设置mimetype
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filename)
            ?: return "application/octet-stream"
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: "application/octet-stream"
    }
    
    /**
     * The four leading entries are always returned, in this order. Each of the three Chinese
     * charsets is added only when Charset.forName accepts it on this device, so the list can hold
     * four to seven entries. The dialog relies on this order to map a clicked position back to a
     * name.
     */
    fun getSupportedCharsets(): List<String> {
        val charsets = arrayListOf("hex", "us-ascii", "iso-8859-1", "utf-8")
        val testedCharsets = arrayOf("gbk", "gb2312", "gb18030")
        for (charset in testedCharsets) {
            try {
                Charset.forName(charset)
                charsets.add(charset)
            } catch (ignore: Exception) {
            }
        }
        return charsets
    }
    
    /**
     * 设置SwitchButton的背景色
     */
    fun getSwitchButtonBackColor(checkedColor: Int): ColorStateList {
        val disabledCheckedStates = intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked)
        val disabledStates = intArrayOf(-android.R.attr.state_enabled) //enable = false
        val pressedUncheckedStates = intArrayOf(android.R.attr.state_pressed, -android.R.attr.state_checked)
        val pressedCheckedStates = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked)
        val checkedStates = intArrayOf(android.R.attr.state_checked)
        val uncheckedStates = intArrayOf(-android.R.attr.state_checked)

        // Masking the alpha byte lowers the opacity only when checkedColor is fully opaque. For
        // example, 0xFF2196F3 becomes 0x992196F3 (about 60%), and for normalChecked it becomes
        // 0xCC2196F3 (about 80%).
        val disabledChecked = checkedColor and 0x99FFFFFF.toInt()
        val disabledUnchecked = Color.LTGRAY
        val normalChecked = checkedColor and 0xCCFFFFFF.toInt()
        val normalUnChecked = Color.LTGRAY

        // ColorStateList takes the first state set that matches, so the order matters. The
        // disabled-and-checked set must come before the plain disabled set, or disabled switches
        // would always be grey. The pressed entries give the same colours as the unpressed ones.
        val colors = intArrayOf(disabledChecked, disabledUnchecked, normalUnChecked, normalChecked, normalChecked, normalUnChecked)
        return ColorStateList(arrayOf(disabledCheckedStates, disabledStates, pressedUncheckedStates, pressedCheckedStates, checkedStates, uncheckedStates), colors)
    }

    /**
     * 通过ActivityResultLauncher启动登录
     */
    fun goLogin(context: Context, launcher: ActivityResultLauncher<Intent>? = null) {
        // The same intent is used on both paths, with the login extras attached before launching.
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("qq_appid", "YOUR_QQ_APP_ID")
        intent.putExtra("weixin_appid", "")
        intent.putExtra("weibo_appkey", "YOUR_WEIBO_APP_KEY")
        // With a launcher, the login screen is opened only when AppHolder holds no live
        // LoginActivity. Without a launcher, startActivity below makes the same check through the
        // intent's component class.
        if (launcher != null) {
            if (AppHolder.getInstance().getActivity(LoginActivity::class.java.name) == null) {
                launcher.launch(intent)
            }
        } else {
            startActivity(context, intent)
        }
    }
    
    /**
     * 传入的是广播数据（AD结构）的原始字节
     */
    fun hasUuid(uuids: List<UUID>, scanRecord: ByteArray?): Boolean {
        // A null record has no AD structures and so contains no UUID.
        scanRecord ?: return false
        try {
            val buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN)
            // The loop needs at least a length byte and a type byte plus data. Reading past the
            // end throws, the exception is caught, and the result is false.
            while (buffer.remaining() > 2) {
                // Each AD structure starts with a length byte and a type byte
                val length = buffer.get().toInt()
                if (length == 0) {
                    break // End of packet
                }
                val type = buffer.get().toInt() // AD type

                // Depending on the AD type, process the data accordingly
                when (type) {
                    0x02, 0x03, 0x14 -> { // Lists of 16-bit UUIDs
                        var uuidsLength = length
                        while (uuidsLength >= 2) {
                            // Two bytes are read little-endian into the first group of the
                            // standard-form string. For example, the bytes 0D 18 give 0x180D and
                            // the string 0000180d-0000-1000-8000-00805f9b34fb.
                            val u16 = String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", buffer.short)
                            if (uuids.contains(UUID.fromString(u16))) {
                                return true
                            }
                            uuidsLength -= 2 // 16-bit UUID length
                        }
                    }
                    0x04, 0x05 -> { // Lists of 32-bit service UUIDs
                        var uuidsLength = length
                        while (uuidsLength >= 4) {
                            val u32 = String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", buffer.int)
                            if (uuids.contains(UUID.fromString(u32))) {
                                return true
                            }
                            uuidsLength -= 4 // 32-bit UUID length
                        }
                    }
                    0x15, 0x06, 0x07 -> { // List of 128-bit UUIDs
                        var uuidsLength = length
                        while (uuidsLength >= 16) {
                            // The 128-bit UUID is stored least significant byte first, so the
                            // first long read is the low half and the second is the high half.
                            val low = buffer.long
                            val high = buffer.long
                            if (uuids.contains(UUID(high, low))) {
                                return true
                            }
                            uuidsLength -= 16
                        }
                    }
                    else -> {
                        // The length counts the type byte already read, so only length - 1 data
                        // bytes remain to skip.
                        buffer.position(buffer.position() + length - 1) // Skip the data if it's not of interest
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    
    /**
     * 传入的是广播数据（AD结构）的原始字节
     */
    fun hasUuid(uuid: UUID, scanRecord: ByteArray?): Boolean {
        // Wraps the single UUID in a list so both overloads share one parser.
        return hasUuid(listOf(uuid), scanRecord)
    }

    fun isChinese(): Boolean {
        // Compares only the language, so zh_CN, zh_TW and a bare zh all count as Chinese.
        return Locale.CHINESE.language == Locale.getDefault().language
    }

    fun isSimpleChinese(): Boolean {
        val simplifiedChinese = Locale.SIMPLIFIED_CHINESE
        val defaultLocale = Locale.getDefault()
        // Both language and country must match zh_CN. For example, zh_TW, zh_HK and a bare zh are
        // not simplified.
        return simplifiedChinese.language == defaultLocale.language && simplifiedChinese.country == defaultLocale.country
    }

    fun isTraditionalChinese(): Boolean {
        // Covers every Chinese locale that is not exactly zh_CN, including a bare zh with no
        // country.
        return isChinese() && !isSimpleChinese()
    }
    
    @Throws(FileNotFoundException::class)
    fun openOutputStream(context: Context, parent: String, fileName: String): OutputStream? {
        // On Android 10 and later, a Downloads entry is inserted under Download/<app
        // name>/<parent>. The result is null when the resolver returns no uri.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
            val relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + AppInfoUtil.getAppName() + "/" + parent
            val resolver = context.contentResolver
            val values = ContentValues()
            // The display name is built from FileUtils.getFileName(fileName, true), the current
            // time in whole seconds, and FileUtils.getSuffix(fileName). This keeps repeated saves
            // of the same name apart; the pre-Android 10 path below uses fileName unchanged.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "${FileUtils.getFileName(fileName, true)}_${System.currentTimeMillis() / 1000}.${FileUtils.getSuffix(fileName)}")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(fileName))
            val uri = resolver.insert(collection, values)
            uri?.let { resolver.openOutputStream(it) }
        } else {
            // Writes directly to the public Downloads folder, creating the app and parent folders
            // first when they are missing.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${AppInfoUtil.getAppName()}/$parent/$fileName")
            if (!file.parentFile!!.exists()) {
                file.parentFile!!.mkdirs()
            }
            FileOutputStream(file)
        }
    }

    /**
     * 保存jpg格式的图片
     */
    @Throws(FileNotFoundException::class)
    fun saveJpgImage(context: Context, input: InputStream, filename: String): Boolean {
        val outputStream: FileOutputStream
        val file: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            // 文件名
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            // 类型
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // 添加时间
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            // 保存的位置
            val collection = MediaStore.Images.Media.getContentUri("external_primary")
            val resolver = context.applicationContext.contentResolver
            // 在相册中插入一条记录
            val uri = resolver.insert(collection, values)!!
            outputStream = resolver.openOutputStream(uri) as FileOutputStream
            file = null
        } else {
            val galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            file = File(galleryPath, filename)
            outputStream = FileOutputStream(file)
        }
        // 使用不同的输出流往上述文件写入数据
        return try {
            val buffer = ByteArray(1024)
            while (true) {
                val count = input.read(buffer)
                if (count == -1) {
                    break
                }
                outputStream.write(buffer, 0, count)
            }
            IOUtils.close(input, outputStream)
            // Only the direct-file path needs a media scan so the gallery picks up the picture. A
            // MediaStore insert is already indexed, so file is null there.
            file?.let {
                MediaScannerConnection.scanFile(context, arrayOf(it.absolutePath), arrayOf("image/jpeg"), null)
            }
            true
        } catch (e: Exception) {
            IOUtils.close(input, outputStream)
            false
        }
    }

    /**
     * 调用系统文件选择器
     */
    fun selectFile(activity: Activity, requestCode: Int, legacyWay: () -> Unit, fail: () -> Unit) {
        // Tries the document picker first. Only if that cannot start does it run legacyWay and
        // then try the content picker; fail runs when neither can start.
        if (!selectFile(activity, Intent.ACTION_OPEN_DOCUMENT, requestCode)) {
            legacyWay()
            if (!selectFile(activity, Intent.ACTION_GET_CONTENT, requestCode)) {
                fail()
            }
        }
    }
    
    /**
     * 显示选择编码的对话框
     */
    fun showSelectEncodingDialog(activity: Activity, current: String, callback: (charset: String) -> Unit) {
        val checkableItems = ArrayList<CheckableItem<StringValue>>()
        getSupportedCharsets().forEach { 
            // The item whose name equals current is shown checked; if none is equal, no item is
            // checked.
            checkableItems.add(CheckableItem(StringValue(it), it == current))
        }
        val dialog = SingleChoiceDialog(activity, checkableItems)
        dialog.setTitle(R.string.encoding)
        // The clicked position indexes the same list that was built above. The callback gets the
        // chosen name before the dialog is dismissed.
        dialog.setOnItemClickListener { _, _, position, _ ->
            callback(checkableItems[position].data.value)
            dialog.dismiss()
        }
        dialog.show()
    }
    
    /**
     * 启动Activity，如果对应的Activity还存活则不打开
     */
    fun startActivity(context: Context, intent: Intent) {
        // Intents without an explicit component are ignored silently, because the duplicate check
        // needs a class name.
        val clsName = intent.component?.className ?: return
        // Nothing happens when AppHolder still holds an activity of that class, which avoids
        // stacking a second copy.
        if (AppHolder.getInstance().getActivity(clsName) == null) {
            context.startActivity(intent)
        }
    }
    
    fun startAnimator(start: Int, end: Int, func: (value: Int) -> Unit) {
        val animator = ValueAnimator.ofInt(start, end)
        // With tension 1 the value can pass end briefly before settling back. For example,
        // animating 0 to 100 may report values above 100 to func during the 200 ms run.
        animator.interpolator = OvershootInterpolator(1f)
        animator.addUpdateListener { animation -> func(animation.animatedValue as Int) }
        animator.setDuration(200).start()
    }
}
