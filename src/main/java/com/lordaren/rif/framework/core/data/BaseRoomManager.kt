/*
 * Caches live rooms by uuid and hands them out through obtainRoom. Each room it returns is given a
 * subclass-built internal callback, every registered external callback and the caller's own
 * callback. Lookups by roomId, by showId and for the active room scan the cached rooms for active
 * ones. UI finish requests go through a weakly held LiveUICallback.
 */
package com.lordaren.rif.framework.core.data

import androidx.collection.ArraySet
import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference

@Suppress("unused")
abstract class BaseRoomManager {
    /**
     * Keyed by uuid, and exited rooms stay here until obtainRoom or removeRoom replaces or drops
     * them.
     */
    protected val roomMap: HashMap<String, ILiveRoom> by lazy { HashMap() }
    /**
     * Adding a callback here does not reach existing rooms; obtainRoom attaches the set to a room
     * each time it is called.
     */
    private val externalRoomProcessCallbacks = ArraySet<RoomProcessCallback>()

    /**
     * Held weakly so the manager does not keep the UI alive; finishUI does nothing when the ref is
     * unset or has been cleared.
     */
    protected var uiCallbackRef: WeakReference<LiveUICallback?>? = null

    fun addExternalRoomProcessCallback(callback: RoomProcessCallback) {
        externalRoomProcessCallbacks.add(callback)
    }

    fun findRoomByRoomId(roomId: String): ILiveRoom? {
        // HashMap order decides the result if several active rooms share a roomId.
        val room = roomMap.values.find { it.isActive() && it.moduleContext.roomId() == roomId }
        Logger.info(TAG, "[findRoomByRoomId] roomId:$roomId, result:$room")
        return room
    }

    fun findRoomByShowId(showId: String): ILiveRoom? {
        val room = roomMap.values.find { it.isActive() && it.moduleContext.showId() == showId }
        Logger.info(TAG, "[findRoomByShowId] showId:$showId, result:$room")
        return room
    }

    internal fun finishUI(args: FinishArgs) {
        uiCallbackRef?.get()?.onFinishUI(args)
    }

    /**
     * Returns null when no room is active.
     */
    fun getActiveAnchorInfo(): LiveData<AnchorInfo>? = getActiveRoom()?.anchorInfoLiveData

    fun getActiveRoom(): ILiveRoom? {
        return roomMap.values.find { it.isActive() }
    }

    fun getActiveRoomInfo() = getActiveRoom()?.roomInfo

    /**
     * With launchMode 1 and uuid "a", an active room "b" is exited first; if "a" is cached and not
     * exited it is reused, and if it has exited it is replaced by a new LiveRoom.
     */
    fun obtainRoom(uuid: String, callback: RoomProcessCallback?, sticky: Boolean = false, launchMode: Int = 0): ILiveRoom {
        Logger.info(TAG, "[obtainRoom] uuid:$uuid, callback:$callback sticky:$sticky")
        // Launch mode 1 exits every other active room first
        if (launchMode == 1) {
            roomMap.values.forEach { activeRoom ->
                if (activeRoom.isActive() && activeRoom.uuid() != uuid) {
                    Logger.warning(TAG, "[obtainRoom] exit room:$activeRoom")
                    activeRoom.moduleContext.exitRoom(null, TAG)
                }
            }
        }
        val room = roomMap[uuid]?.let {
            if (it.isExited()) {
                Logger.info(TAG, "[obtainRoom] exited, new room")
                roomMap.remove(uuid)
                LiveRoom(uuid, this)
            } else {
                Logger.info(TAG, "[obtainRoom] use cached room")
                it
            }
        } ?: run {
            Logger.info(TAG, "[obtainRoom] no cache, new room")
            LiveRoom(uuid, this)
        }
        // The put also runs for a reused room, which leaves the map unchanged in that case.
        roomMap[uuid] = room
        // The internal and external callbacks are sticky and are added again on every call, even
        // for a reused room.
        room.addCallback(createInternalRoomProcessCallback(uuid, room.moduleContext), true)
        externalRoomProcessCallbacks.forEach {
            room.addCallback(it, true)
        }
        callback?.let {
            room.addCallback(it, sticky)
        }
        return room
    }

    /**
     * Unlike adding, removal reaches every cached room's context right away.
     */
    fun removeExternalRoomProcessCallback(callback: RoomProcessCallback) {
        externalRoomProcessCallbacks.remove(callback)
        roomMap.values.forEach {
            it.moduleContext.removeProcessCallback(callback)
        }
    }

    /**
     * Only detaches the given callback and drops the map entry; the room itself is not exited
     * here.
     */
    fun removeRoom(uuid: String, callback: RoomProcessCallback?) {
        val internalRoom = roomMap[uuid]
        if (internalRoom != null) {
            Logger.debug(TAG, "[removeRoom] uuid:$uuid")
            callback?.let {
                internalRoom.removeCallback(it)
            }
            roomMap.remove(uuid)
        } else {
            Logger.error(TAG, "[removeRoom] no room found for uuid[$uuid]")
        }
    }

    fun removeRoomProcessCallback(uuid: String, callback: RoomProcessCallback) {
        val internalRoom = roomMap[uuid]
        if (internalRoom != null) {
            Logger.debug(TAG, "[removeRoomProcessCallback] uuid:$uuid")
            internalRoom.removeCallback(callback)
        } else {
            Logger.error(TAG, "[removeRoomProcessCallback] no room found for uuid[$uuid]")
        }
    }

    /**
     * Built once per obtainRoom call for the room's context.
     */
    abstract fun createInternalRoomProcessCallback(uuid: String, context: DataContext): InternalRoomProcessCallback

    companion object {
        const val TAG = "RoomManager"
    }
}
