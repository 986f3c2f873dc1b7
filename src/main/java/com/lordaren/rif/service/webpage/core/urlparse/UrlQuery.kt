/*
 * Reads decoded query values; an opaque url makes getQueryParameter throw, so every key yields
 * null.
 */
package com.lordaren.rif.service.webpage.core.urlparse

import android.net.Uri

/** The query parameters of a url. */
class UrlQuery private constructor(private val uri: Uri) {
    operator fun get(key: String): String? = try {
        uri.getQueryParameter(key)
    } catch (e: UnsupportedOperationException) {
        null
    }

    companion object {
        fun parse(url: String): UrlQuery = UrlQuery(Uri.parse(url))
    }
}
