package dalsanex.ixrovik.live.listener

import android.util.Log
import com.lordaren.rif.client.api.storage.model.ClearOption
import dalsanex.ixrovik.commonlib.proxy.live.callback.LiveResourceCallback

/**
 * Logs how clearing one of the live client's caches ([name]) ended; the combined listener
 * ([combined]) also tells the app's callback.
 */
class ClearResourceListener(
    private val name: String,
    private val combined: Boolean,
    private val callback: LiveResourceCallback? = null
) : ClearOption.ClearListener {

    override fun onComplete() {
        Log.d("LiveSdkT", "clearResource $name combined=$combined complete")
        callback?.onComplete()
    }

    override fun onError(t: Throwable) {
        Log.d("LiveSdkT", "clearResource $name combined=$combined error=$t")
        callback?.onError(t)
    }
}
