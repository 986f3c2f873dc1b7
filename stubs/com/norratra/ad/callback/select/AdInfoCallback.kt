// Stand-in for the ad SDK's splash order selection callback.
package com.norratra.ad.callback.select

import com.norratra.ad.tmead.core.madmodel.AdInfo

abstract class AdInfoCallback {
    abstract fun onResult(showAms: Boolean, adInfo: AdInfo?, errorMsg: String, isTMEFlag: Boolean, isXTime: Boolean)
}
