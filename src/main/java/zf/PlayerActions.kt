package zf

import android.content.IntentFilter
import playreceiver.PlayerBroadcastHelper

/**
 * The playback service's play-state broadcast under the names the earning window uses: the state
 * extra (3 playing) and the filter that receives it.
 */
object PlayerActions {
    const val KEY_LOGIN_STATE = PlayerBroadcastHelper.KEY_PLAY_STATE

    @JvmStatic
    fun createLoginFilter(): IntentFilter = PlayerBroadcastHelper.playStateFilter()
}
