package dalsanex.ixrovik.mediaplayer.utils

import playercore.LoadController

/** Makes the load controllers of the preload players. */
object LoadControllerFactory {

    /**
     * A controller that reports a preload finished when loading stops with something buffered,
     * once for each tag bound.
     */
    @JvmStatic
    fun create(listener: LoadController.Listener): LoadController = object : LoadController {
        private var tag: String? = null
        private var finished = false

        override fun bindTag(tag: String?) {
            this.tag = tag
            finished = false
        }

        override fun onLoadingChanged(isLoading: Boolean, bufferedDurationUs: Long) {
            if (isLoading || finished || bufferedDurationUs <= 0) return
            finished = true
            listener.onPreloadFinished(bufferedDurationUs)
        }
    }
}
