/*
 * Strips one administrative suffix from a province name, trying the suffixes in array order and
 * returning the name unchanged when none fits.
 */
package cn.wandersnail.internal.utils

object IPGeoUtil {
    // Longer suffixes first, so "广西壮族自治区" loses all of "壮族自治区" and not just "自治区".
    private val provinceSuffixes = arrayOf("特别行政区", "壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "省", "市")

    /**
     * 简化省名：去掉末尾的“省”“市”“自治区”等，如“浙江省”为“浙江”，“广西壮族自治区”为“广西”，“北京市”为“北京”
     */
    fun simplifyProvince(province: String): String {
        for (suffix in provinceSuffixes) {
            // The length check keeps a bare suffix, so "市" alone stays "市", while "浙江省" (3 chars)
            // ends in "省" and becomes substring(0, 2), which is "浙江".
            if (province.length > suffix.length && province.endsWith(suffix)) {
                return province.substring(0, province.length - suffix.length)
            }
        }
        return province
    }
}
