/*
 * Covers room connection, entering and leaving rooms, raw audio frames and users' audio or video
 * availability; isMainRoom tells the main room from another on enter and exit, and frames may
 * arrive null.
 */
package com.lordaren.rif.provider.rtc

/** Events of the real-time audio/video rooms; each does nothing unless overridden. */
interface RtcListener2 {
    fun onConnectRoom(retCode: Int, peerUserId: String) {}

    fun onDisconnectRoom(retCode: Int) {}

    fun onEnterRoom(isMainRoom: Boolean) {}

    fun onExitRoom(isMainRoom: Boolean) {}

    fun onPlayAudioFrame(audioFrameBytes: ByteArray?) {}

    fun onSendAudioFrame(audioFrameBytes: ByteArray?) {}

    fun onUserAudioAvailable(userId: String?, available: Boolean) {}

    fun onUserVideoAvailable(userId: String?, available: Boolean) {}

    fun onAudioFrameReceived(userId: String?) {}
}
