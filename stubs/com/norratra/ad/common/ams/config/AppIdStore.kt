// Stand-in for the ad SDK's store of the ad platform's app id.
package com.norratra.ad.common.ams.config

object AppIdStore {
    var appId: String? = null
}
