/*
 * Names the supported animation formats and infers one from the extension of a URL's path.
 */
package dalsanex.ixrovik.lib.hippy.preload

import android.net.Uri

/**
 * 动画资源类型
 */
enum class HippyAnimationAssetType {
    PAG,
    VAP,
    UNKNOWN;

    companion object {
        /**
         * 通过 URL 识别动画类型。
         *
         * @param url 动画资源 URL
         * @return 识别后的动画类型
         */
        fun fromUrl(url: String): HippyAnimationAssetType {
            // Only the URL path is checked, ignoring case, so a query string does not affect the
            // result. A .pag path gives PAG and a .zip path gives VAP. A null path, any other
            // extension or a parse exception gives UNKNOWN.
            return try {
                val path = Uri.parse(url).path ?: return UNKNOWN
                when {
                    path.endsWith(".pag", ignoreCase = true) -> PAG
                    path.endsWith(".zip", ignoreCase = true) -> VAP
                    else -> UNKNOWN
                }
            } catch (_: Exception) {
                UNKNOWN
            }

        }
    }
}
