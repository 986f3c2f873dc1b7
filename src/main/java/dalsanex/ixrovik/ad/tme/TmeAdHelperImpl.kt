package dalsanex.ixrovik.ad.tme

import com.norratra.ad.integration.nativead.NativeAdType

object TmeAdHelperImpl {
    /** A picture ad has no video to pause or resume. */
    fun isImageAd(type: NativeAdType): Boolean =
        type == NativeAdType.IMAGE_PORTRAIT || type == NativeAdType.IMAGE_LANDSCAPE
}
