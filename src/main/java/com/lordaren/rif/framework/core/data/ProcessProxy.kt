/*
 * Tracks one room's enter and exit lifecycle and passes each step to registered
 * RoomProcessCallback listeners on the main thread. Each perform method stores any room info,
 * updates the current state, appends a state code to stateList, then notifies a snapshot of the
 * callbacks. stateList also serves as a sticky history: a callback added with sticky set gets the
 * recorded steps replayed in order. callbacks and stateList are changed only inside main-thread
 * blocks, while roomInfo and pType are written on the calling thread before that hop.
 */
package com.lordaren.rif.framework.core.data

import android.os.Handler
import android.os.Looper
import androidx.annotation.IntDef
import com.lordaren.rif.service.log.Logger
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * In the code shown, uuid is used only to build the log tag.
 */
class ProcessProxy(private val uuid: String) : IProcessProxy {

    companion object {
        private const val TAG = "ProcessProxy"

        /**
         * STATE_NONE is only the starting value and is never added to stateList.
         */
        const val STATE_NONE = 0

        const val STATE_ENTER_START = 1
        const val STATE_SHOW_INFO_RECEIVED = 2
        const val STATE_ENTER_SUCCESSFUL = 3
        const val STATE_FIRST_FRAME = 4
        const val STATE_EXIT_START = 5
        const val STATE_EXIT_SUCCESSFUL = 6

        /**
         * Negative codes mark failure outcomes, so a sign check separates them from progress
         * states.
         */
        const val STATE_ENTER_FAILED = -1
        const val STATE_EXIT_FAILED = -2
        const val STATE_ERROR = -3
    }

    @IntDef(value = [STATE_NONE, STATE_ENTER_START, STATE_SHOW_INFO_RECEIVED,
        STATE_ENTER_SUCCESSFUL, STATE_FIRST_FRAME,
        STATE_EXIT_START, STATE_EXIT_SUCCESSFUL,
        STATE_ENTER_FAILED, STATE_EXIT_FAILED, STATE_ERROR])
    /**
     * SOURCE retention means the IntDef check exists only for lint at build time and is absent at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    private val logTag by lazy {
        "$TAG-${uuid}"
    }

    private val callbacks by lazy { arrayListOf<RoomProcessCallback>() }
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Ordered history used for sticky replay; repeated calls add duplicate codes, and each
     * duplicate is replayed.
     */
    private val stateList by lazy { arrayListOf<Int>() }

    // Replays the recorded states to a newly added callback.
    private fun dispatchStickyState(callback: RoomProcessCallback) {
        // The lambdas read roomInfo and error when they run, not when the state was recorded, so a
        // replay carries the latest values.
        stateList.forEach {
            (when (it) {
                STATE_ENTER_START -> {
                    { callback.onEnterRoomStart(roomInfo) }
                }
                STATE_FIRST_FRAME -> {
                    { callback.onFirstFrameReceived() }
                }
                STATE_SHOW_INFO_RECEIVED -> {
                    { callback.onShowInfoReceived() }
                }
                STATE_ENTER_SUCCESSFUL -> {
                    { callback.onEnterRoomSuccessful(roomInfo) }
                }
                STATE_EXIT_START -> {
                    { callback.onExitRoomStart(roomInfo) }
                }
                STATE_EXIT_SUCCESSFUL -> {
                    { callback.onExitRoomSuccessful(roomInfo) }
                }
                STATE_ENTER_FAILED -> {
                    { callback.onEnterRoomFailed(roomInfo, error) }
                }
                STATE_EXIT_FAILED -> {
                    { callback.onExitRoomFailed(roomInfo, ignoredError) }
                }
                STATE_ERROR -> {
                    { callback.onRoomError(roomInfo, error) }
                }
                else -> null
            })?.apply {
                // Replay is always posted, even on the main thread, so it runs after addCallback
                // returns; the main looper runs posts in order, so the history order holds.
                handler.post {
                    // Skips a replayed event if the callback was removed before the posted task
                    // ran.
                    if (callbacks.contains(callback)) {
                        this()
                    }
                }
            }
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs inline and state changes at once; from other threads
        // it is queued, so getState may still return the old value for a while.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            handler.post {
                block()
            }
        }
    }

    override fun getState() = state

    override fun getProcessType() = pType

    override fun addCallback(callback: RoomProcessCallback, sticky: Boolean) {
        Logger.debug(logTag, "[addCallback] callback:$callback, sticky:$sticky, state:$state")
        runOnMainThread {
            // Ignores a callback that is already registered, so it never gets each event twice.
            if (callbacks.contains(callback)) {
                return@runOnMainThread
            }
            callbacks.add(callback)
            if (sticky) {
                dispatchStickyState(callback)
            }
        }
    }

    override fun removeCallback(callback: RoomProcessCallback) {
        runOnMainThread {
            callbacks.remove(callback)
        }
    }

    override fun duration(): Long {
        // Returns zero until both stamps exist; for example, startTime 1000 and endTime 4500 give
        // 3500. An exit without a successful enter leaves startTime at 0, so the result is 0.
        return if (startTime == 0L || endTime == 0L) {
            0L
        } else {
            endTime - startTime
        }
    }

    private var startTime: Long = 0
    private var endTime: Long = 0

    private var roomInfo: RoomInfo? = null

    @State
    private var state: Int = STATE_NONE
    @Volatile
    private var pType: Int = 0
    private var error: Throwable? = null
    private var ignoredError: Throwable? = null

    override fun performEnterRoomFailed(e: Throwable?) {
        Logger.info(logTag, "[performEnterRoomFailed] $e")
        e?.printStackTrace()
        runOnMainThread {
            stateList.add(STATE_ENTER_FAILED)
            state = STATE_ENTER_FAILED
            error = e
            // Iterating a copy lets a callback add or remove callbacks during dispatch without a
            // ConcurrentModificationException.
            callbacks.toList().forEach {
                it.onEnterRoomFailed(roomInfo, e)
            }
        }
    }

    override fun performEnterRoomStart(info: RoomInfo, type: Int) {
        Logger.info(logTag, "[performEnterRoomStart]")
        roomInfo = info
        pType = type
        runOnMainThread {
            stateList.add(STATE_ENTER_START)
            state = STATE_ENTER_START
            callbacks.toList().forEach {
                it.onEnterRoomStart(info)
            }
        }
    }

    override fun performEnterRoomSuccessful(info: RoomInfo) {
        Logger.info(logTag, "[performEnterRoomSuccessful]")
        roomInfo = info
        runOnMainThread {
            startTime = System.currentTimeMillis()
            stateList.add(STATE_ENTER_SUCCESSFUL)
            state = STATE_ENTER_SUCCESSFUL
            callbacks.toList().forEach {
                it.onEnterRoomSuccessful(info)
            }
        }
    }

    override fun performExitRoomFailed(e: Throwable?) {
        Logger.info(logTag, "[performExitRoomFailed] $e")
        e?.printStackTrace()
        runOnMainThread {
            stateList.add(STATE_EXIT_FAILED)
            state = STATE_EXIT_FAILED
            // Exit failures go to ignoredError, so the error replayed for an enter failure or room
            // error is not overwritten.
            ignoredError = e
            callbacks.toList().forEach {
                it.onExitRoomFailed(roomInfo, e)
            }
        }
    }

    override fun performExitRoomStart() {
        Logger.info(logTag, "[performExitRoomStart]")
        runOnMainThread {
            endTime = System.currentTimeMillis()
            // remove takes the value, not an index, and drops only the first match; [1,2,3,4]
            // becomes [1,5] after the add below, so late sticky listeners see no live-room steps.
            stateList.remove(STATE_SHOW_INFO_RECEIVED)
            stateList.remove(STATE_ENTER_SUCCESSFUL)
            stateList.remove(STATE_FIRST_FRAME)
            stateList.add(STATE_EXIT_START)
            state = STATE_EXIT_START
            callbacks.toList().forEach {
                it.onExitRoomStart(roomInfo)
            }
        }
    }

    override fun performExitRoomSuccessful() {
        Logger.info(logTag, "[performExitRoomSuccessful]")
        runOnMainThread {
            stateList.add(STATE_EXIT_SUCCESSFUL)
            state = STATE_EXIT_SUCCESSFUL
            callbacks.toList().forEach {
                it.onExitRoomSuccessful(roomInfo)
            }
        }
    }

    override fun performFirstFrameReceived(caller: String) {
        Logger.info(logTag, "[performFirstFrameReceived] caller:$caller")
        runOnMainThread {
            // First frame is added for replay but leaves state unchanged.
            stateList.add(STATE_FIRST_FRAME)
            callbacks.toList().forEach {
                it.onFirstFrameReceived()
            }
        }
    }

    override fun performRoomError(e: Throwable?) {
        Logger.info(logTag, "[performRoomError] $e")
        e?.printStackTrace()
        runOnMainThread {
            // Clearing first means a sticky listener added after an error is replayed only the
            // error.
            stateList.clear()
            stateList.add(STATE_ERROR)
            state = STATE_ERROR
            error = e
            callbacks.toList().forEach {
                it.onRoomError(roomInfo, e)
            }
        }
    }

    override fun performShowInfoReceived(info: RoomInfo) {
        Logger.info(logTag, "[performShowInfoReceived]")
        roomInfo = info
        runOnMainThread {
            stateList.add(STATE_SHOW_INFO_RECEIVED)
            state = STATE_SHOW_INFO_RECEIVED
            callbacks.toList().forEach {
                it.onShowInfoReceived()
            }
        }
    }

    override fun release() {
    }
}
