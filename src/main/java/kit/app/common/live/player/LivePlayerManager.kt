package kit.app.common.live.player

import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy

/**
 * The app's side of the live room's player: whether the room's audio plays (living and not paused
 * by the user), and the refresh of the room's notification, through the bound live proxy.
 */
object LivePlayerManager {

    fun isPlaying(): Boolean = LiveFragmentProxy.getLiveProxy()?.let { it.isLiving() && !it.isPlayerPaused() } ?: false

    fun refreshNotification() {
        LiveFragmentProxy.getLiveProxy()?.notifyRoomInfoCallback()
    }
}
