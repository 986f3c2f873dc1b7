/*
 * Declares a tracker for a room process. It holds callbacks, a process type and an integer state,
 * and its perform methods report enter, exit, show-info, first-frame and error events.
 */
package com.lordaren.rif.framework.core.data

interface IProcessProxy {

    fun addCallback(callback: RoomProcessCallback, sticky: Boolean)

    fun removeCallback(callback: RoomProcessCallback)

    fun getProcessType(): Int

    fun getState(): Int

    fun performEnterRoomStart(info: RoomInfo, type: Int)

    fun performEnterRoomSuccessful(info: RoomInfo)

    fun performEnterRoomFailed(t: Throwable?)

    fun performExitRoomStart()

    fun performExitRoomSuccessful()

    fun performExitRoomFailed(t: Throwable?)

    fun performShowInfoReceived(info: RoomInfo)

    fun performFirstFrameReceived(caller: String)

    fun duration(): Long

    fun performRoomError(t: Throwable?)

    fun release()
}
