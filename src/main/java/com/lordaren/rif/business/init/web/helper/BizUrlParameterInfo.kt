/*
 * Adds one optional wish web URL to the URL parameter info; hasWishWebUrl reports true only after
 * a non-empty value has been set.
 */
package com.lordaren.rif.business.init.web.helper

import android.os.Parcelable
import com.lordaren.rif.service.webpage.core.urlparse.UrlParameterInfo

/**
 * 传递URL 额外参数
 */
class BizUrlParameterInfo : UrlParameterInfo(), Parcelable {

    private var wishWebUrl: String? = null

    companion object {
        const val URI_KEY_WISH_WEB_URL = "webkey"
    }

    fun hasWishWebUrl(): Boolean = wishWebUrl.orEmpty().isNotEmpty()

    fun setWishWebUrl(webUrl: String?) {
        wishWebUrl = webUrl
    }
}
