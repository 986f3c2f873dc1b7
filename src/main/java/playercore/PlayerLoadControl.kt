package playercore

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl

/**
 * The buffering rule of the preload player: it loads the first seconds of a video (up to
 * [PRELOAD_MAX_MS]) and then stops, so a preload ends when its buffer is full.
 */
class PlayerLoadControl(context: Context) : LoadControl by DefaultLoadControl.Builder()
    .setBufferDurationsMs(PRELOAD_MIN_MS, PRELOAD_MAX_MS, PRELOAD_MIN_MS, PRELOAD_MIN_MS)
    .build() {

    companion object {
        const val PRELOAD_MIN_MS = 2_000
        const val PRELOAD_MAX_MS = 5_000
    }
}
