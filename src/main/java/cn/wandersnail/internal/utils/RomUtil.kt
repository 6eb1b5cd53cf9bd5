/*
 * Identifies the device maker by comparing the lowercased Build.MANUFACTURER and Build.BRAND
 * against fixed names. MIUI and EMUI are detected by whether their system properties read
 * non-empty through reflection.
 */
package cn.wandersnail.internal.utils

import android.os.Build

/**
 * Tells the phone maker from Build.MANUFACTURER / Build.BRAND, and MIUI / EMUI from their system
 * properties.
 */
object RomUtil {
    private fun isMaker(vararg names: String): Boolean {
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""
        val brand = Build.BRAND?.lowercase() ?: ""
        // A match on either field is enough, and names must be given in lowercase; isXiaomi, for
        // example, is true when only the brand reads "redmi".
        return names.any { it == manufacturer || it == brand }
    }

    /**
     * android.os.SystemProperties is hidden, so it is reached by reflection; empty when unreadable.
     */
    private fun getSystemProperty(name: String): String {
        return try {
            val cls = Class.forName("android.os.SystemProperties")
            // The default "" comes back for an unset property, and a non-String result also
            // becomes "".
            cls.getMethod("get", String::class.java, String::class.java).invoke(null, name, "") as? String ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    fun isHuawei() = isMaker("huawei")

    fun isHonor() = isMaker("honor")

    /**
     * Any non-empty value counts, whatever version it names.
     */
    fun isEmui() = getSystemProperty("ro.build.version.emui").isNotEmpty()

    fun isMiui() = getSystemProperty("ro.miui.ui.version.name").isNotEmpty()

    fun isXiaomi() = isMaker("xiaomi", "redmi")

    fun isBlackShark() = isMaker("blackshark")

    fun isVivo() = isMaker("vivo")

    fun isOppo() = isMaker("oppo")

    fun isOnePlus() = isMaker("oneplus")

    fun isLenovo() = isMaker("lenovo")

    fun isMotorola() = isMaker("motorola")
}
