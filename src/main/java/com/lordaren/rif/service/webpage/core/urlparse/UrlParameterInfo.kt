/*
 * Holds a web page's display settings (title, URL, half-screen flag, height percent, header and
 * transparency flags, extras) and carries them between components as a Parcelable packed into a
 * Bundle. Some checks read the stored fields, while isHalfScreen and hasNoScreenSetting parse the
 * query of url again on every call through UrlQuery, so their answers follow the URL rather than
 * the fields. The Parcel constructor reads values in the same order that writeToParcel writes
 * them, so the two must change together.
 */
package com.lordaren.rif.service.webpage.core.urlparse

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

open class UrlParameterInfo() : Parcelable {

    var title: String? = null
    var url: String? = null
    var halfScreen: Int = DEFAULT_URI_VALUE_HALF_SCREEN_VALUE // 0表示全屏，1表示半屏
    var screenHeightPercent: Int = DEFAULT_URI_VALUE_HEIGHT_PERCENT_VALUE //百分比
    var headerColorType: Int = DEFAULT_URI_VALUE_FULL_SCREEN_VALUE
    var hideHeader: Int = DEFAULT_URI_VALUE_FULL_SCREEN_VALUE // 0表示显示， 1表示隐藏
    var titleColorType: Int = DEFAULT_URI_VALUE_FULL_SCREEN_VALUE
        private set
    var webTransparent: Int = DEFAULT_URI_VALUE_WEB_TRANSPARENT
    var extras: Bundle? = null

    /**
     * True when the url query has neither an integer "percent" nor an integer under any
     * half-screen spelling; a null url also gives true, and "?percent=abc" counts as unset.
     */
    private fun hasNoScreenSetting(): Boolean {
        val query = url?.let {
            UrlQuery.parse(it)
        }
        val heightPercent = query?.get(URI_KEY_HEIGHT_PERCENT)?.toIntOrNull()
        // The spellings are tried in the order camelCase, "halfscreen", then "half_screen", and
        // the first value that parses to an Int wins; a non-numeric value falls through to the
        // next spelling.
        val halfScreen = query?.get(URI_KEY_HALF_SCREEN_CASE_3)?.toIntOrNull()
            ?: query?.get(URI_KEY_HALF_SCREEN_CASE_2)?.toIntOrNull()
            ?: query?.get(URI_KEY_HALF_SCREEN_CASE_1)?.toIntOrNull()

        return heightPercent == null && halfScreen == null
    }

    fun hasScreenHeightPercent(): Boolean {
        // -1 is the marker for "no percent", so any other value counts as set, including 0 or
        // values above 100.
        return screenHeightPercent != DEFAULT_URI_VALUE_HEIGHT_PERCENT_VALUE
    }

    /**
     * Reads the URL query, not the halfScreen field, so "?halfscreen=1" gives true, but
     * "?halfScreen=0&halfscreen=1" gives false because the camelCase key is found first.
     */
    fun isHalfScreen(): Boolean {
        val query = url?.let {
            UrlQuery.parse(it)
        }
        val halfScreen = query?.get(URI_KEY_HALF_SCREEN_CASE_3)?.toIntOrNull()
            ?: query?.get(URI_KEY_HALF_SCREEN_CASE_2)?.toIntOrNull()
            ?: query?.get(URI_KEY_HALF_SCREEN_CASE_1)?.toIntOrNull()

        return halfScreen != null && halfScreen == 1
    }

    fun isWebTransparent(): Boolean{
        return webTransparent == 1
    }

    fun isHalfScreenMode(): Boolean {
        // Requires the URL to carry some screen key, and then either the halfScreen field equal to
        // 1 (its default) or a percent other than -1; with default fields, "?percent=60" yields
        // true.
        return !hasNoScreenSetting() && (halfScreen == DEFAULT_URI_VALUE_HALF_SCREEN_VALUE || hasScreenHeightPercent())
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        // The receiver gets this object back under BUNDLE_URL_PARAMS_INFO_KEY, and Android
        // rebuilds it through CREATOR.
        bundle.putParcelable(BUNDLE_URL_PARAMS_INFO_KEY, this)
        return bundle
    }

    override fun toString(): String {
        return "url:${url} isHalfScreen:${halfScreen} screenHeightPercent:${screenHeightPercent} headerColorType:${headerColorType} hideHeader:${hideHeader}"
    }

    /**
     * Writes url, five ints and extras in this fixed order; if dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(url)
        dest?.writeInt(halfScreen)
        dest?.writeInt(screenHeightPercent)
        dest?.writeInt(headerColorType)
        dest?.writeInt(hideHeader)
        dest?.writeInt(webTransparent)
        dest?.writeBundle(extras)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val DEFAULT_URI_VALUE_FULL_SCREEN_VALUE = 0
        const val DEFAULT_URI_VALUE_HALF_SCREEN_VALUE = 1

        const val DEFAULT_URI_VALUE_HEIGHT_PERCENT_VALUE = -1

        const val DEFAULT_URI_VALUE_WEB_NOT_TRANSPARENT = 0
        const val DEFAULT_URI_VALUE_WEB_TRANSPARENT = 1

        const val URI_KEY_HALF_SCREEN_CASE_1 = "half_screen"
        const val URI_KEY_HALF_SCREEN_CASE_2 = "halfscreen"
        const val URI_KEY_HALF_SCREEN_CASE_3 = "halfScreen"
        const val URI_KEY_HEIGHT_PERCENT = "percent"
        const val URI_KEY_COLOR_TYPE = "_hdct"
        const val URI_KEY_TITLE_COLOR_TYPE = "_hdct"
        const val URI_KEY_TITLE_FORCE_COLOR = "_hdfc"
        const val URI_KEY_HIDE_HEADER = "_hidehd"
        const val URI_KEY_WEB_TRANSPARENT = "_hidehd"
        const val URI_KEY_TITLE_SCROLL_HIDE = "_scrollhide=1"

        const val BUNDLE_URL_PARAMS_INFO_KEY = "BUNDLE_URL_PARAMS_INFO_KEY"

        @JvmField
         val CREATOR: UrlParameterInfoCreator = UrlParameterInfoCreator()
    }

    class UrlParameterInfoCreator : Parcelable.Creator<UrlParameterInfo> {
        override fun createFromParcel(source: Parcel): UrlParameterInfo {
            return UrlParameterInfo(source)
        }

        override fun newArray(size: Int): Array<UrlParameterInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Starts from the no-argument defaults and then overwrites fields in writeToParcel order;
     * title and titleColorType keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        halfScreen = parcel.readInt()
        screenHeightPercent = parcel.readInt()
        headerColorType = parcel.readInt()
        hideHeader = parcel.readInt()
        webTransparent = parcel.readInt()
        extras = parcel.readBundle(Bundle::class.java.classLoader)
    }
}
