// Stand-in for Kuikly's ImageUri (the maker's Kuikly core is not served): names an image that
// ships with the app's assets, either one page's own or the common set.
package com.tencent.kuikly.core.base.attr

class ImageUri private constructor(private val scope: String, val path: String) {

    /** The asset address the renderer stand-in loads: assets://<page or "common">/<path>. */
    fun toUrl(pageName: String): String =
        "assets://" + (if (scope == PAGE) pageName else COMMON) + "/" + path

    override fun toString(): String = "$scope:$path"

    companion object {
        private const val PAGE = "page"
        private const val COMMON = "common"

        fun pageAssets(path: String) = ImageUri(PAGE, path)
        fun commonAssets(path: String) = ImageUri(COMMON, path)
    }
}
