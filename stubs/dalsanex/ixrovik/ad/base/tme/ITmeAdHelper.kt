// Stand-in for the ad SDK's AI-audio ad helper interface (the ad SDK is not in the app). The app
// loads its implementation (dalsanex.ixrovik.ad.tme.TmeAdHelperImpl) by name.
package dalsanex.ixrovik.ad.base.tme

import android.app.Activity
import dalsanex.ixrovik.listen.ad.aiaudio.AdLoader

interface ITmeAdHelper {

    /** Asks the ad SDK for an AI-audio ad of [unitId] with [params]; [listener] hears the answer. */
    fun loadAiAudioAd(activity: Activity, unitId: String, params: Map<String, Any>, listener: AdLoader)

    companion object {
        /** The class name of the SDK's implementation. */
        const val TME_AD_HELPER_IMPL = "dalsanex.ixrovik.ad.tme.TmeAdHelperImpl"
    }
}
