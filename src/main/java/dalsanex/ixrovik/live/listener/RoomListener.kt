package dalsanex.ixrovik.live.listener

import com.lordaren.rif.service.core.LiveGlobalEvent

/**
 * The live client's global room events (entering and leaving a room), handed to the app's listener.
 */
class RoomListener(private val listener: Listener) : LiveGlobalEvent {

    interface Listener {
        fun onEnterRoom()
        fun onExitRoom()
    }

    override fun onEnterRoom() = listener.onEnterRoom()

    override fun onExitRoom() = listener.onExitRoom()
}
