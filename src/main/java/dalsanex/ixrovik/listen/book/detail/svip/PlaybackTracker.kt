package dalsanex.ixrovik.listen.book.detail.svip

import logging.LogConfig
import logging.LogFactory

/**
 * Follows the SVIP detail's hero video for the logs: which highlight plays (its url, resource,
 * episode and source), its buffering, seeks, near end and errors.
 */
object PlaybackTracker {
    private const val TAG = "SvipPlaybackTracker"
    private var current = ""

    fun onPlayItem(url: String, mediaId: Long, mediaType: Int, episode: String, source: String?) {
        current = "url=$url media=$mediaId/$mediaType episode=$episode source=$source"
        log("play")
    }

    fun onBuffering() = log("buffering")

    fun onBufferingEnd() = log("buffering end")

    fun onPlayStart() = log("start")

    fun onSeek() = log("seek")

    fun onNearEnd() = log("near end")

    fun onPlayError() = log("error")

    private fun log(event: String) {
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "$event $current")
    }
}
