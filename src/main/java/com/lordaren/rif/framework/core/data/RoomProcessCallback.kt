/*
 * Listener for room enter, exit, first-frame, show-info and error events. Every method defaults to
 * a no-op, so implementers override only the events they need.
 */
package com.lordaren.rif.framework.core.data

/**
 * 直播间的进入回调
 */
interface RoomProcessCallback {

    fun onEnterRoomStart(info: RoomInfo?) = Unit

    fun onEnterRoomSuccessful(info: RoomInfo?) = Unit

    fun onEnterRoomFailed(info: RoomInfo?, t: Throwable?) = Unit

    fun onExitRoomStart(info: RoomInfo?) = Unit

    fun onExitRoomSuccessful(info: RoomInfo?) = Unit

    fun onExitRoomFailed(info: RoomInfo?, t: Throwable?) = Unit

    fun onFirstFrameReceived() = Unit

    fun onShowInfoReceived() = Unit

    fun onRoomError(info: RoomInfo?, t: Throwable?) = Unit
}
