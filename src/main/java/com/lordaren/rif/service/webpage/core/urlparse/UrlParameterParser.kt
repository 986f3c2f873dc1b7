package com.lordaren.rif.service.webpage.core.urlparse

import android.os.Bundle

/** The page settings a web page's arguments carry; empty settings when there are none. */
object UrlParameterParser {
    fun parse(bundle: Bundle?): UrlParameterInfo {
        bundle?.classLoader = UrlParameterInfo::class.java.classLoader
        @Suppress("DEPRECATION")
        return bundle?.getParcelable(UrlParameterInfo.BUNDLE_URL_PARAMS_INFO_KEY) ?: UrlParameterInfo()
    }
}
