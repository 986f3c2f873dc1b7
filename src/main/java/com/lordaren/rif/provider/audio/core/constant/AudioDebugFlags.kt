package com.lordaren.rif.provider.audio.core.constant

/**
 * Debug build switches of the audio engine's frame logs and PCM dump; all off unless a debug
 * session turns one on.
 */
object AudioDebugFlags {
    @Volatile
    var recordLog = false

    @Volatile
    var recordDump = false

    @Volatile
    var frameLog = false

    fun isRecordLogEnabled() = recordLog

    fun isRecordDumpEnabled() = recordDump

    fun isSegmentLogEnabled() = frameLog

    fun isResampleBeforeLogEnabled() = frameLog

    fun isResampleAfterLogEnabled() = frameLog

    fun isTakeFrameLogEnabled() = frameLog

    fun isRecordingLogEnabled() = recordLog
}
