/*
 * Extends BaseRoomManager with the statistics-reporting room callback and with handling of a
 * weakly held UI callback. roomMap and uiCallbackRef come from the base class.
 */
package com.lordaren.rif.client.core

import com.lordaren.rif.framework.core.data.BaseRoomManager
import com.lordaren.rif.framework.core.data.DataContext
import com.lordaren.rif.framework.core.data.InternalRoomProcessCallback
import com.lordaren.rif.framework.core.data.LiveUICallback
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.service.log.Logger
import java.io.Serializable
import java.lang.ref.WeakReference

class RoomManager : BaseRoomManager(), Serializable {

    override fun createInternalRoomProcessCallback(uuid: String, context: DataContext): InternalRoomProcessCallback {
        return GlobalRoomProcessCallback(uuid, context)
    }

    internal fun hasRegisteredLiveUICallback(): Boolean {
        return uiCallbackRef?.get() != null
    }

    internal fun switchUI(args: JoinArgs) {
        uiCallbackRef?.get()?.onSwitchUI(args)
    }

    /**
     * True as soon as any room in roomMap reports isActive; an empty map gives false.
     */
    internal fun isLiving(): Boolean {
        val roomModuleDataList = roomMap.values
        return if (roomModuleDataList.isEmpty()) {
            false
        } else {
            var flag = false
            for (data in roomModuleDataList) {
                if (data.isActive()) {
                    flag = true
                    break
                }
            }
            flag
        }
    }

    internal fun exitRooms(toFinishPage: Boolean) {
        Logger.warn("RoomManager", "[exitRooms] toFinishPage:$toFinishPage")
        var finishArgs: FinishArgs? = null
        // If more than one room is active, the FinishArgs of the last one iterated wins; every
        // room is exited whatever its state.
        for (room in roomMap.values) {
            if (room.isActive()) {
                finishArgs = FinishArgs.obtain(room)
            }
            room.getModuleContext().exitRoom(null, "RoomManager")
        }
        roomMap.clear()
        finishArgs?.let {
            it.toFinishPage = toFinishPage
            uiCallbackRef?.get()?.onFinishUI(it)
        }
        // The callback is dropped after finishing, so a UI must register again before joins can
        // switch in place.
        uiCallbackRef = null
    }

    internal fun registerLiveUICallback(callback: LiveUICallback) {
        // Held weakly, so once the UI is collected, hasRegisteredLiveUICallback returns false.
        uiCallbackRef = WeakReference<LiveUICallback?>(callback)
    }

    internal fun unregisterLiveUICallback(callback: LiveUICallback) {
        // Clears only when the given callback is the one held, so a stale UI cannot unregister its
        // replacement.
        if (uiCallbackRef?.get() == callback) {
            uiCallbackRef = null
        }
    }
}
