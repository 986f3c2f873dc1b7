// Stand-in for the ad SDK's kinds of native ad (an ad service, not rebuilt): picture or video, in
// portrait or landscape.
package com.norratra.ad.integration.nativead

enum class NativeAdType {
    IMAGE_PORTRAIT,
    IMAGE_LANDSCAPE,
    VIDEO_PORTRAIT,
    VIDEO_LANDSCAPE,
}
