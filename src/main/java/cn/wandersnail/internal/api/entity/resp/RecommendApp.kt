/*
 * Describes one recommended app entry from the server, with listing fields and an optional nested
 * Detail holding an introduction and image URLs.
 */
package cn.wandersnail.internal.api.entity.resp

class RecommendApp {
    /**
     * 顺序
     */
    var sortNo: Int? = null
    /**
     * 名称
     */
    var name: String? = null
    /**
     * 描述
     */
    var description: String? = null
    /**
     * 包名
     */
    var pkgName: String? = null
    /**
     * 市场
     */
    var markets: String? = null
    /**
     * 图标
     */
    var iconUrl: String? = null
    /**
     * 详情页地址
     */
    var detailUrl: String? = null
    var detail: Detail? = null
    var highlyRecommended: Boolean? = null

    /**
     * Leaves out detail and highlyRecommended, and prints sortNo under the label sort.
     */
    override fun toString(): String {
        return "RecommendApp(sort=$sortNo, name=$name, description=$description, pkgName=$pkgName, markets=$markets, detailUrl=$detailUrl, iconUrl=$iconUrl)"
    }

    /**
     * Nested holder for extended content, and imageUrls stays null when the server sends none.
     */
    class Detail {
        /**
         * 应用介绍
         */
        var introduction: String? = null
        /**
         * 图片地址
         */
        var imageUrls: MutableList<String>? = null
    }
}
