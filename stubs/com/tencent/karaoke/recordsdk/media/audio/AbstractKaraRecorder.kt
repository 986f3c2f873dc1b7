// Stand-in for the record SDK's microphone recorder (a device, not rebuilt): it records nothing.
// It keeps its state and listeners as the SDK does: init answers 0, start and stop change the
// state, and stopping tells each listener onStop(0).
package com.tencent.karaoke.recordsdk.media.audio

import com.tencent.karaoke.recordsdk.media.OnRecordListener
import com.tencent.karaoke.recordsdk.media.OnSingErrorListener
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractKaraRecorder {
    private val listeners = CopyOnWriteArrayList<OnRecordListener>()
    private var errorListener: OnSingErrorListener? = null
    private var feedbackListener: OnVivoFeedbackOnListener? = null
    private var waitingForPlayStart = true

    @Volatile
    var isRecording = false
        private set

    fun init(listener: OnSingErrorListener?): Int {
        errorListener = listener
        return 0
    }

    fun start(startListener: Any?) {
        isRecording = true
    }

    fun stop() {
        if (isRecording) {
            isRecording = false
            listeners.forEach { it.onStop(0) }
        }
    }

    fun setIsWaitingForPlayStart(waiting: Boolean) {
        waitingForPlayStart = waiting
    }

    fun addOnRecordListener(listener: OnRecordListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeOnRecordListener(listener: OnRecordListener) {
        listeners.remove(listener)
    }

    fun setOnVivoFeedbackOnListener(listener: OnVivoFeedbackOnListener?) {
        feedbackListener = listener
    }
}
