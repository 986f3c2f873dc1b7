package dalsanex.ixrovik.baseutil.utils

import dalsanex.ixrovik.commonlib.utils.UrlUtils

/** A URL with its query parameters ([UrlUtils.buildUrl]), under the name the novel channel calls. */
object UrlUtil {
    @JvmStatic
    fun build(url: String, params: Map<String?, String?>): String =
        UrlUtils.buildUrl(url, params.entries.filter { it.key != null }.associate { it.key!! to it.value })
}
