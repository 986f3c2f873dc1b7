/*
 * Immutable splash settings holding an Int maxShow and five VIP string fields; every field has a
 * default, so it can be built with no arguments.
 */
package com.norratra.ad.integration.operationsplash

import com.norratra.ad.annotation.Keep

@Keep
data class TMESplashConfig(
    val maxShow: Int = 0,
    val vipNoSplashAdLevel: String = "",
    val vipNoSplashAdBtnTxt: String = "",
    val vipNoSplashAdBtnIcon: String = "",
    val vipNoSplashAdBtnUrl: String = "",
    val vipNoSplashAdType: String = ""
)
