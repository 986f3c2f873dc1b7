// Stand-in for the AI-audio ad loader (the ad SDK is not in the app): it keeps whether a request
// runs and who waits for it; no ad ever arrives, so no ad is shown.
package dalsanex.ixrovik.listen.ad.aiaudio

import java.lang.ref.SoftReference

class AdLoader(private val config: AdConfigStore) {

    /** Hears that no ad came. */
    interface AdLoadCallback {
        fun onLoadFailed()
    }

    private var loading = false
    private var callbackRef: SoftReference<AdLoadCallback?>? = null

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setCallbackRef(ref: SoftReference<AdLoadCallback?>) {
        callbackRef = ref
    }

    /** The SDK answered without an ad: the request ends and the waiting caller is told. */
    fun onLoadFailed() {
        loading = false
        config.clear()
        callbackRef?.get()?.onLoadFailed()
    }
}
