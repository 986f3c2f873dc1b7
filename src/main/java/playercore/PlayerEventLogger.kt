/*
 * Writes player and media-source callbacks to AppLogger as one-line messages under a single tag.
 * One instance can be registered both as a player listener and as a media-source listener. It
 * keeps no state apart from the optional track selector, which it reads only when the playback
 * state changes.
 */
package playercore

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import java.io.IOException

/** Logs what a player and its media source report: state changes, loads and errors. */
class PlayerEventLogger(private val trackSelector: MappingTrackSelector?) : Player.Listener, MediaSourceEventListener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // The safe-call chain logs "renderers=null" when there is no selector or it has no mapped
        // track info yet, so the logger needs no track selection to have run.
        AppLogger.log(TAG, "state=$playbackState, renderers=${trackSelector?.currentMappedTrackInfo?.rendererCount}")
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        AppLogger.log(TAG, "loading=$isLoading")
    }

    override fun onPlayerError(error: PlaybackException) {
        // errorCodeName gives the code's constant name rather than its bare number.
        AppLogger.log(TAG, "error ${error.errorCodeName}: ${error.message}")
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // The canceled flag is logged so that a canceled load can be told apart from a real
        // failure of the same URI.
        AppLogger.log(TAG, "load error ${loadEventInfo.uri}: ${error.message}, canceled=$wasCanceled")
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        AppLogger.log(TAG, "loaded ${loadEventInfo.bytesLoaded} bytes of ${loadEventInfo.uri}")
    }

    private companion object {
        const val TAG = "PlayerEventLogger"
    }
}
