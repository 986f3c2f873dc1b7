/*
 * Exposes the current live state to callers by delegating to LiveClientInternal and its room
 * manager. isLiving, getActiveRoomInfo and getActiveAnchorInfoLiveData first call
 * checkSdkVersionAvailable and, on any non-zero code, log it and return false or null instead of
 * querying; isLivingBackground skips that check. Room process callbacks are passed straight to the
 * room manager, while global event listeners are kept in a local list that the internal
 * notifyRoomEntered and notifyRoomExited methods fan out to.
 */
package com.lordaren.rif.client.api.live

import android.util.Log
import androidx.lifecycle.LiveData
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.RoomManager
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.service.core.LiveGlobalEvent
import com.lordaren.rif.service.log.Logger
import java.util.ArrayList

/**
 * 当前直播信息处理
 */
class LiveImpl : ILive {
    companion object {
        private const val TAG = "LiveImpl"
    }

    /**
     * Unsynchronized list. Notifications iterate over a snapshot, so listeners may subscribe or
     * unsubscribe inside onEnterRoom or onExitRoom.
     */
    private val globalEventListeners: ArrayList<LiveGlobalEvent> = ArrayList()

    /**
     * Resolved on first use rather than when LiveImpl is constructed; later calls reuse the same
     * manager.
     */
    private val roomManager: RoomManager by lazy {
        LiveClientInternal.roomManager
    }

    /**
     * 是否正在直播中（前，后台）
     *
     * @return
     */
    override fun isLiving(): Boolean {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        return if (code == 0) {
            roomManager.isLiving()
        } else {
            Logger.d(TAG, "[isLiving] errorCode:$code")
            false
        }
    }

    /**
     * Unlike the other reads, this answers from the status watcher without the SDK version check.
     */
    override fun isLivingBackground(): Boolean {
        return LiveClientInternal.statusWatcher.isBackground()
    }

    /**
     * 通过roomManager缓存主播直播间信息
     *
     * @return
     */
    override fun getActiveRoomInfo(): RoomInfo? {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        return if (code == 0) {
            roomManager.getActiveRoomInfo()
        } else {
            Logger.d(TAG, "[getActiveRoomInfo] errorCode:$code")
            null
        }
    }

    /**
     * 通过roomManager缓存主播信息，并返回对应LiveData
     *
     * @return
     */
    override fun getActiveAnchorInfoLiveData(): LiveData<AnchorInfo>? {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        return if (code == 0) {
            roomManager.getActiveAnchorInfo()
        } else {
            Logger.d(TAG, "[getActiveAnchorInfo] errorCode:$code")
            null
        }
    }

    /**
     * 增加外部直播推流过程回调
     *
     * @param callback 外部直播推流过程回调
     */
    override fun addRoomProcessCallback(callback: RoomProcessCallback) {
        Log.i(TAG, "[addRoomProcessCallback] $callback")
        // The callback list lives in the room manager; LiveImpl keeps no copy of it.
        roomManager.addExternalRoomProcessCallback(callback)
    }

    override fun removeRoomProcessCallback(callback: RoomProcessCallback) {
        Log.i(TAG, "[removeRoomProcessCallback] $callback")
        roomManager.removeExternalRoomProcessCallback(callback)
    }

    /**
     * 订阅直播间全局事件
     *
     * @param listener 订阅直播间对应事件
     */
    override fun subscribeGlobalEvent(listener: LiveGlobalEvent) {
        Log.i(TAG, "[subscribeGlobalEvent] $listener")
        // A listener added twice is kept twice and is notified twice for each event.
        globalEventListeners.add(listener)
    }

    override fun unsubscribeGlobalEvent(listener: LiveGlobalEvent) {
        Log.i(TAG, "[unsubscribeGlobalEvent] $listener")
        // remove drops only the first matching entry, so a listener subscribed twice needs two
        // calls.
        globalEventListeners.remove(listener)
    }

    internal fun notifyRoomEntered() {
        Logger.i(TAG, "[notifyRoomEntered]")
        // Listeners are called synchronously, in subscription order, on the caller's thread.
        globalEventListeners.toList().forEach {
            it.onEnterRoom()
        }
    }

    internal fun notifyRoomExited() {
        Logger.i(TAG, "[notifyRoomExited]")
        globalEventListeners.toList().forEach {
            it.onExitRoom()
        }
    }
}
