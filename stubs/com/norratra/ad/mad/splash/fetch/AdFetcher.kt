// Stand-in for the ad SDK's splash order fetcher (an ad service, not reached): a fetch selects no
// order, and there is no default order.
package com.norratra.ad.mad.splash.fetch

import com.norratra.ad.callback.select.AdInfoCallback
import com.norratra.ad.tmead.core.madmodel.AdInfo

object AdFetcher {
    @JvmStatic
    fun fetchAd(
        loginStatus: Int, uin: String, loginType: String, recordTime: Long?, isHotStart: Boolean?,
        placementId: String, callback: AdInfoCallback,
    ) {
        callback.onResult(false, null, "no ad", false, false)
    }

    @JvmStatic
    fun fetchDefaultAd(memberLevel: Int): AdInfo? = null
}
