/*
 * Builds a UrlParameterInfo from a page url. Query values that are missing or are not integers
 * leave the info's defaults, except webTransparent, which falls back to its named default.
 */
package com.lordaren.rif.service.webpage.core.urlparse

import android.os.Bundle

/** Reads a web page's display settings from its url's query; [args] go along as extras. */
object UrlParamsBuilder {
    fun build(url: String, args: Bundle? = null): UrlParameterInfo {
        val query = UrlQuery.parse(url)
        return UrlParameterInfo().apply {
            this.url = url
            // The title is read as is. For the half-screen keys below, CASE_3 wins over CASE_2 and
            // CASE_2 over CASE_1, even when the winner is not a number: CASE_3=x with CASE_1=1
            // leaves halfScreen at its default.
            title = query["title"]
            (query[UrlParameterInfo.URI_KEY_HALF_SCREEN_CASE_3] ?: query[UrlParameterInfo.URI_KEY_HALF_SCREEN_CASE_2]
                ?: query[UrlParameterInfo.URI_KEY_HALF_SCREEN_CASE_1])?.toIntOrNull()?.let { halfScreen = it }
            query[UrlParameterInfo.URI_KEY_HEIGHT_PERCENT]?.toIntOrNull()?.let { screenHeightPercent = it }
            query[UrlParameterInfo.URI_KEY_COLOR_TYPE]?.toIntOrNull()?.let { headerColorType = it }
            query[UrlParameterInfo.URI_KEY_HIDE_HEADER]?.toIntOrNull()?.let { hideHeader = it }
            webTransparent = query[UrlParameterInfo.URI_KEY_WEB_TRANSPARENT]?.toIntOrNull()
                ?: UrlParameterInfo.DEFAULT_URI_VALUE_WEB_NOT_TRANSPARENT
            extras = args
        }
    }
}
