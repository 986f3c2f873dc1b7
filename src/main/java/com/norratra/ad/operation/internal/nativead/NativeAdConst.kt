/*
 * Holds a lookup from upper-case network keys to fully qualified native adapter class names, plus
 * one string key constant.
 */
package com.norratra.ad.operation.internal.nativead

/**
 * 原生adapter配置
 */
object NativeAdConst {
    /**
     * Lookups are case-sensitive, so an unlisted key such as "ams" returns null from get.
     */
    val ADAPTER_CONFIG = mapOf(
        "AMS" to "com.norratra.ad.adapter.ams.nativead.AMSNativeAdAdapter",
        "PANGLE" to "com.norratra.ad.adapter.pangle.nativead.PangleNativeAdapter",
        "TME" to "com.norratra.ad.adapter.tme.nativead.TMENativeAdAdapter",
        "MAD" to "com.norratra.ad.adapter.mad.nativead.MADNativeAdAdapter"
    )

    const val KEY_NATIVE_AD_LIST = "native_ad_list"
}
