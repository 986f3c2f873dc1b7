// Stand-in for the ad SDK's native-ad event listener, with empty defaults to override.
package com.norratra.ad.integration.nativead

import com.norratra.ad.integration.error.AdError
import com.norratra.ad.tmead.nativead.widget.AdJumpActionInfo

open class TMENativeAdEventListenerAdapter {
    open fun onADClick() {}
    open fun onAdJumpActionCall(adJumpActionInfo: AdJumpActionInfo?) {}
    open fun onCloseClick() {}
    open fun onADError(adError: AdError) {}
}
