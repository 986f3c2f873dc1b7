package com.lordaren.rif.common.utils

import android.net.Uri

/**
 * Url helpers of the live room.
 */
object UrlUtils {
    /**
     * The url with each of [params] set as a query parameter: an existing one gets the new value,
     * a new one is appended. Null when the url cannot be parsed.
     */
    fun replaceParams(url: String, params: Map<String, String>): String? = try {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it !in params }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        params.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
        builder.build().toString()
    } catch (e: Exception) {
        null
    }
}
