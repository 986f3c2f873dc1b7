package playercore

/**
 * Follows a preload: the player tells it when loading stops, and it tells its [Listener] once per
 * bound tag that the video is buffered.
 */
interface LoadController {

    interface Listener {
        fun onPreloadFinished(bufferedDurationUs: Long)
    }

    /** Starts following the load of [tag]. */
    fun bindTag(tag: String?)

    /** The player started or stopped loading, with [bufferedDurationUs] buffered ahead. */
    fun onLoadingChanged(isLoading: Boolean, bufferedDurationUs: Long)
}
