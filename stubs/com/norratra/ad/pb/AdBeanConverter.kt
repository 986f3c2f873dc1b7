// Stand-in for the ad SDK's order converter: the order as the SDK's show model (its values here).
package com.norratra.ad.pb

import com.norratra.ad.tmead.core.madmodel.AdInfo

object AdBeanConverter {
    class AdBean(val adInfo: AdInfo, val placementId: String, val uin: String?, val loginType: String, val experimentIds: List<String>)

    @JvmStatic
    fun convert(adInfo: AdInfo, placementId: String, uin: String?, loginType: String, experimentIds: Array<String>?): AdBean =
        AdBean(adInfo, placementId, uin, loginType, experimentIds?.toList().orEmpty())
}
