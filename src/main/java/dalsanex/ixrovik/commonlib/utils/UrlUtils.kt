package dalsanex.ixrovik.commonlib.utils

import android.net.Uri

object UrlUtils {
    /** The url with the params appended as its query, in the map's order, values encoded. */
    @JvmStatic
    fun buildUrl(url: String, params: Map<String, String?>?): String {
        if (params.isNullOrEmpty()) return url
        val query = params.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value ?: "")}" }
        return url + (if (url.contains('?')) "&" else "?") + query
    }
}
