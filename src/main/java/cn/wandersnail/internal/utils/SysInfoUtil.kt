/*
 * Reads device identifiers and caches the OAID, plus a client id derived from it, in the private
 * "utils_sp" SharedPreferences. OAID lookup is asynchronous. getOaid returns the cached value at
 * once and, when nothing is cached, starts a fetch through UMConfigure, falling back to DeviceID
 * on an RxJava io thread; a valid result is written to the cache for later calls. getClientId
 * works the same way on top of getOaid and stores the MD5 of the OAID. setOaid and setClientId
 * overwrite the cached values directly.
 */
package cn.wandersnail.internal.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import android.telephony.TelephonyManager

import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.util.EncryptUtils
import cn.wandersnail.commons.util.Logger

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.umeng.commonsdk.UMConfigure

import io.reactivex.schedulers.Schedulers

object SysInfoUtil {
    private const val KEY_OAID = "utils_sp_oaid"
    private const val KEY_CLIENT_ID = "utils_sp_client_id"

    /**
     * 获取SharedPreferences
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("utils_sp", Context.MODE_PRIVATE)
    }

    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    fun getCurrentProcessName(context: Context = AppHolder.getInstance().context): String? {
        // Scans the running processes for this pid and returns null when no entry matches.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in am.runningAppProcesses) {
            if (appProcess.pid == Process.myPid()) {
                return appProcess.processName
            }
        }
        return null
    }

    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context = AppHolder.getInstance().context): String? {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From API level O the imei property is read, older versions use deviceId; a missing
            // permission or any other throwable yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 获取OAID
     *
     * @return oaid
     */
    fun getOaid(context: Context = AppHolder.getInstance().context): String? {
        // With nothing cached, this call returns the null or empty value it read and only starts
        // the fetch; the result shows up in the cache for a later call.
        val oaid = getSharedPreferences(context).getString(KEY_OAID, null)
        if (oaid.isNullOrEmpty()) {
            getOaidByUmeng(context)
        } else {
            Logger.d("SysInfoUtil", "OAID获取成功(缓存)，oaid = $oaid")
        }
        return oaid
    }

    /**
     * 获取SharedPreferences中缓存的OAID
     *
     * @param context Context
     * @return OAID
     */
    fun getOaidFromSharedPreferences(context: Context = AppHolder.getInstance().context): String? {
        return getSharedPreferences(context).getString(KEY_OAID, null)
    }

    /**
     * 通过友盟获取OAID，失败时改用Android_CN_OAID
     */
    private fun getOaidByUmeng(context: Context = AppHolder.getInstance().context) {
        try {
            // Class.forName throws when the Umeng SDK is absent, which routes straight to the
            // DeviceID fallback. The Umeng result is cached only if isValidId accepts it.
            Class.forName("com.umeng.commonsdk.UMConfigure")
            //通过友盟获取OAID
            UMConfigure.getOaid(context) { oaid ->
                if (isValidId(oaid)) {
                    getSharedPreferences(context).edit().putString(KEY_OAID, oaid).apply()
                    Logger.d("SysInfoUtil", "OAID获取成功(友盟)，oaid = $oaid")
                } else {
                    getOaidByAndroidCNOAID(context)
                }
            }
        } catch (t: Throwable) {
            Logger.e("SysInfoUtil", "OAID获取失败(友盟)：未依赖")
            getOaidByAndroidCNOAID(context)
        }
    }

    private fun getOaidByAndroidCNOAID(
        context: Context = AppHolder.getInstance().context,
        callback: (String?) -> Unit = {}
    ) {
        // The DeviceID lookup runs on the io scheduler, so the callback may fire on another
        // thread. It receives null on an invalid id, an error or a missing library, and in those
        // cases nothing is cached.
        Schedulers.io().scheduleDirect {
            try {
                //通过Android_CN_OAID获取OAID
                DeviceID.getOAID(context, object : IGetter {
                    override fun onOAIDGetComplete(oaid: String?) {
                        //获取到OAID
                        if (isValidId(oaid)) {
                            getSharedPreferences(context).edit().putString(KEY_OAID, oaid).apply()
                            callback.invoke(oaid)
                            Logger.d("SysInfoUtil", "OAID获取成功(Android_CN_OAID)，oaid = $oaid")
                        } else {
                            callback.invoke(null)
                            Logger.e("SysInfoUtil", "OAID获取失败(Android_CN_OAID)")
                        }
                    }

                    override fun onOAIDGetError(error: Exception?) {
                        callback.invoke(null)
                        Logger.e("SysInfoUtil", "OAID获取失败(Android_CN_OAID)：${error?.message ?: error?.javaClass?.name}")
                    }
                })
            } catch (t: Throwable) {
                callback.invoke(null)
                Logger.e("SysInfoUtil", "OAID获取失败(Android_CN_OAID)：未依赖")
            }
        }
    }

    /**
     * oaid是否有效
     */
    fun isValidId(id: String?): Boolean {
        // An id made only of '0' characters, such as "0000", is invalid; a single non-'0'
        // character anywhere makes it valid.
        if (id.isNullOrEmpty()) {
            return false
        }
        for (c in id) {
            if (c != '0') {
                return true
            }
        }
        return false
    }

    /**
     * 获取唯一Id，使用oaid的md5值
     */
    fun getClientId(context: Context = AppHolder.getInstance().context): String? {
        // Returns only the cached client id. When none is cached, the async path is started and
        // this call still returns the null or empty value.
        var clientId = getClientIdFromSharedPreferences(context)
        if (clientId.isNullOrEmpty()) {
            getClientIdAsync(context)
        }
        return clientId
    }

    /**
     * 异步获取唯一Id，使用oaid的md5值
     */
    fun getClientIdAsync(context: Context = AppHolder.getInstance().context, callback: ((String?) -> Unit)? = null) {
        // When no OAID is cached, getOaid has already started its own fetch; the else branch also
        // asks DeviceID directly so the result can be hashed and stored as soon as it arrives.
        val oaid = getOaid(context)
        if (oaid != null) {
            // The client id is the MD5 of the OAID text as computed by EncryptUtils.getMD5Code, so
            // it tracks whichever OAID was cached when this ran.
            val md5 = EncryptUtils.getMD5Code(oaid)
            getSharedPreferences(context).edit().putString(KEY_CLIENT_ID, md5).apply()
            callback?.invoke(md5)
        } else {
            getOaidByAndroidCNOAID(context) { id ->
                if (id == null) {
                    callback?.invoke(null)
                } else {
                    val md5 = EncryptUtils.getMD5Code(id)
                    getSharedPreferences(context).edit().putString(KEY_CLIENT_ID, md5).apply()
                    callback?.invoke(md5)
                }
            }
        }
    }

    /**
     * 获取SharedPreferences中保存的ClientId
     */
    fun getClientIdFromSharedPreferences(context: Context = AppHolder.getInstance().context): String? {
        return getSharedPreferences(context).getString(KEY_CLIENT_ID, null)
    }

    /**
     * 设置缓存OAID
     */
    fun setOaid(context: Context, oaid: String) {
        // Stored with apply(), so later reads in this process see the value at once. The cached
        // client id is not recomputed, and getClientId keeps returning the old hash until
        // getClientIdAsync runs again.
        getSharedPreferences(context).edit().putString(KEY_OAID, oaid).apply()
    }

    /**
     * 设置缓存ClientId
     */
    fun setClientId(context: Context, clientId: String) {
        // Overwrites the cached client id with apply(); nothing here checks that it matches the
        // cached OAID.
        getSharedPreferences(context).edit().putString(KEY_CLIENT_ID, clientId).apply()
    }
}
