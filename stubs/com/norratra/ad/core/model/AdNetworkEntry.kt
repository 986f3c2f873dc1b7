// Stand-in for the ad SDK's ad network entry: which network, app and placement an adapter serves.
package com.norratra.ad.core.model

class AdNetworkEntry(private val appId: String = "", private val placementId: String = "") {
    fun getAppId(): String = appId
    fun getPlacementId(): String = placementId
}
