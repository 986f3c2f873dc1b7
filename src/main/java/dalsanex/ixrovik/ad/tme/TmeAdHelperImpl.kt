package dalsanex.ixrovik.ad.tme

import android.app.Activity
import com.norratra.ad.integration.nativead.NativeAdType
import dalsanex.ixrovik.ad.base.tme.ITmeAdHelper
import dalsanex.ixrovik.listen.ad.aiaudio.AdLoader

/**
 * The ad SDK's helper that the AI-audio ad loads by name ([ITmeAdHelper.TME_AD_HELPER_IMPL]). The
 * ad SDK in the app is a stand-in that holds no AI-audio ad: each request ends without one.
 */
class TmeAdHelperImpl : ITmeAdHelper {

    override fun loadAiAudioAd(activity: Activity, unitId: String, params: Map<String, Any>, listener: AdLoader) {
        listener.onLoadFailed()
    }

    companion object {
        /** A picture ad has no video to pause or resume. */
        fun isImageAd(type: NativeAdType): Boolean =
            type == NativeAdType.IMAGE_PORTRAIT || type == NativeAdType.IMAGE_LANDSCAPE
    }
}
