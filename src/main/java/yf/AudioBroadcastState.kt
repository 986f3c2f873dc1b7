package yf

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import remoteconfig.RemoteConfigUtils

/**
 * The voice prompt (broadcast) played before a chapter: whether one is playing now (set when it
 * starts, cleared when the item it held back goes on to play), and the online-earning coin voice's
 * address, an online parameter; without one the coin voice is off.
 */
object AudioBroadcastState {

    @Volatile
    private var playing = false

    /** Whether a voice prompt started and its item has not gone on to play yet. */
    @JvmStatic
    fun hasPlayedBroadcast(): Boolean = playing

    @JvmStatic
    fun onBroadcastPlayed() {
        playing = true
    }

    @JvmStatic
    fun updatePlayingState(isPlaying: Boolean) {
        playing = isPlaying
    }

    @JvmStatic
    fun earningBroadcastUrl(): String? =
        RemoteConfigUtils.getString(AppContextHolder.getContext(), "online_earning_broadcast_url")

    @JvmStatic
    fun isEarningBroadcastEnabled(): Boolean = !earningBroadcastUrl().isNullOrEmpty()
}
