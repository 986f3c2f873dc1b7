package dalsanex.ixrovik.live.listener

import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback

/**
 * A room's process (entered, starting to leave), handed to the app's listener.
 */
class RoomProcessListener(private val listener: Listener) : RoomProcessCallback {

    interface Listener {
        fun onEnterRoomSuccessful(info: RoomInfo?)
        fun onExitRoomStart(info: RoomInfo?)
    }

    override fun onEnterRoomSuccessful(info: RoomInfo?) = listener.onEnterRoomSuccessful(info)

    override fun onExitRoomStart(info: RoomInfo?) = listener.onExitRoomStart(info)
}
