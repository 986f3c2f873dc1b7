package dalsanex.ixrovik.shortvideo2.player

import android.content.Context
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelector
import playercore.LoadController

/**
 * The player that only loads: it buffers the next videos through the cache and never plays them.
 * Each time it stops loading it tells [loadController] how much it buffered.
 */
class PreloadPlayer(
    context: Context,
    loadControl: LoadControl,
    trackSelector: TrackSelector,
    private val loadController: LoadController
) : SimpleExoPlayer(SimpleExoPlayer.Builder(context).setLoadControl(loadControl).setTrackSelector(trackSelector)) {

    init {
        addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {
                loadController.onLoadingChanged(isLoading, totalBufferedDuration * 1000)
            }
        })
    }
}
