// Stand-in for the ad combination layer's TME native-ad loader (an ad service, not rebuilt): it
// never gets an ad, so every load ends as failed and nothing is bound.
package dalsanex.ixrovik.ad.combination.platform.tme

import adcallback.AdResultCallback
import android.content.Context
import dalsanex.ixrovik.ad.combination.model.AdTransInfo
import dalsanex.ixrovik.ad.tme.ITmeNativeAdPreloadListener

class TmeAdLoader {
    /** Loads the ad of [posId]; the listener hears at once that no ad came. */
    fun load(posId: String, extra: Map<String, Any?>?, listener: ITmeNativeAdPreloadListener?) {
        listener?.onAdEvent(1, NO_AD, "no ad for $posId")
    }

    /** Preloads the ad of [posId]; [onDone] hears false (no ad). Returns whether a load started. */
    fun preload(posId: String, extra: Map<String, Any?>?, onDone: (Boolean) -> Unit): Boolean {
        onDone(false)
        return false
    }

    /** Binds a loaded ad into the views of [adInfo]; with no ad loaded its callback hears so. */
    fun bind(context: Context, adInfo: AdTransInfo): Boolean {
        (adInfo.callback as? AdResultCallback)?.onAdFailed(NO_AD, "no ad for ${adInfo.posId}")
        return false
    }

    companion object {
        const val NO_AD = -1
    }
}
