/*
 * Combines several AnimController children into one controller that reports to its own
 * AnimListener2 listeners. Children given to playTogether are all started at once, each with a
 * TogetherListener, while a queue of children is played one at a time through SequenceListener.
 * Both listener types record each child's outcome in finishedMap and call checkState, which raises
 * the set's own onComplete2 or onAnimEnd once every child has reported. start, cancel and the
 * child callbacks share the started, isRunning and isFinished flags, and start does nothing until
 * playTogether has supplied children.
 */
package com.lordaren.rif.business.delegate.anim.wrapper

import android.os.Handler
import android.os.Looper
import com.lordaren.rif.business.delegate.anim.wrapper.AnimWrapper.AnimListener2
import com.lordaren.rif.service.log.Logger
import java.util.LinkedList

private const val TAG = "AnimWrapperSet"

class AnimWrapperSet : AnimController {

    private var listeners: ArrayList<AnimListener2>? = null

    private var togetherSet: HashSet<AnimController>? = null
    private var sequenceQueue: LinkedList<AnimController>? = null
    // true once a wrapper ended, was cancelled or failed; false when it only completed
    private var finishedMap: HashMap<AnimController, Boolean>? = null
    /**
     * Children that have reported onAnimStart and no terminal callback yet; cancelAll cancels only
     * these.
     */
    private var runningWrappers: HashSet<AnimController>? = null

    /**
     * Number of children captured when playback begins; checkState waits until finishedMap holds
     * this many entries.
     */
    private var wrapperCount = 0
    private var delay: Long = 0
    /**
     * When true, a child error cancels the running siblings and is forwarded as the set's error
     * instead of counting as that child's end.
     */
    private var cancelable = false

    override var isRunning = false
        private set
    private var started = false
    /**
     * Keeps onComplete2 to a single report even though checkState runs after every child callback.
     */
    private var completeReported = false
    override var isFinished: Boolean = false
        private set

    /**
     * Created on first use by a delayed start or by cancel, and bound to the main looper so the
     * delayed start runs on the main thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private inner class TogetherListener(
        private val wrapper: AnimController
    ) : AnimListenerAdapter() {

        override fun onAnimEnd() {
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)
            checkState()
        }

        override fun onAnimStart() {
            // Only the first child to start raises the set's onAnimStart.
            if (!started) {
                started = true
                isRunning = true
                // Listeners are copied before iterating, so one that adds or removes listeners
                // during the callback does not disturb the loop.
                listeners?.toList()?.forEach { it.onAnimStart() }
            }
            runningWrappers?.add(wrapper)
        }

        override fun onAnimError(error: Throwable?) {
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)
            if (cancelable) {
                isRunning = false
                isFinished = true
                cancelAll()
                listeners?.toList()?.forEach { it.onAnimError(error) }
            } else {
                checkState()
            }
        }

        override fun onAnimCancel() {
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)
            checkState()
        }

        override fun onComplete2() {
            finishedMap?.put(wrapper, false)
            checkState()
        }
    }

    private inner class SequenceListener(
        private val wrapper: AnimController
    ) : AnimListenerAdapter() {

        override fun onAnimEnd() {
            // Read before the overwrite: a child that already completed has already started the
            // next one from onComplete2.
            val completed = finishedMap?.get(wrapper) == false
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)
            checkState()
            // Each child starts the next queued child once, on completion or its first terminal
            // callback, so children play one after another.
            if (!completed) playNext()
        }

        override fun onAnimStart() {
            if (!started) {
                started = true
                isRunning = true
                listeners?.toList()?.forEach { it.onAnimStart() }
            }
            runningWrappers?.add(wrapper)
        }

        override fun onAnimError(error: Throwable?) {
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)

            if (cancelable) {
                isRunning = false
                isFinished = true
                cancelAll()
                listeners?.toList()?.forEach { it.onAnimError(error) }
            } else {
                checkState()
                playNext()
            }
        }

        override fun onAnimCancel() {
            finishedMap?.put(wrapper, true)
            runningWrappers?.remove(wrapper)
            checkState()
            playNext()
        }

        override fun onComplete2() {
            finishedMap?.put(wrapper, false)
            checkState()
            playNext()
        }
    }

    private fun checkState() {
        if (isFinished) return
        finishedMap?.let {
            // With three children, two ended and one only completed, the map has 3 entries with
            // one false, so onComplete2 fires once; when that child later ends its entry turns
            // true and onAnimEnd fires.
            if (it.size == wrapperCount) {
                if (it.values.all { item -> item }) {
                    Logger.i(TAG, "[checkState] all anim end")
                    isRunning = false
                    isFinished = true
                    listeners?.toList()?.forEach {
                        it.onAnimEnd()
                    }
                } else if (!completeReported) {
                    completeReported = true
                    Logger.i(TAG, "[checkState] all anim complete")
                    listeners?.toList()?.forEach {
                        it.onComplete2()
                    }
                }
            }
        }
    }

    private fun playNext() {
        sequenceQueue?.let {
            // Each call takes at most one child off the queue, and an empty queue ends the chain.
            it.poll()?.run {
                addListener(SequenceListener(this))
                start()
            }
        }
    }

    private fun startTogether() {
        togetherSet?.forEach {
            it.addListener(TogetherListener(it))
            it.start()
        }
    }

    override fun addListener(listener: AnimListener2) {
        // Created on first add, since removeAllListeners sets the list back to null.
        listeners = listeners ?: arrayListOf()
        listeners?.add(listener)
    }

    override fun removeAllListeners() {
        listeners?.run {
            clear()
            listeners = null
        }
    }

    private var hasData = false

    override fun start() {
        if (!hasData) {
            Logger.d(TAG, "[start] no anim to play!")
            return
        }
        if (started) {
            Logger.d(TAG, "[start] has started!")
            return
        }

        // Created fresh before any child starts, so the children's onAnimStart callbacks have a
        // set to record into.
        runningWrappers = hashSetOf()

        if (delay <= 0) {
            finishedMap = hashMapOf()
            // run returns Unit, which is non-null, so the sequence branch runs only when there is
            // no together set.
            togetherSet?.run {
                wrapperCount = size
                startTogether()
            } ?: sequenceQueue?.run {
                wrapperCount = size
                playNext()
            }
        } else {
            // cancel removes this post if it has not yet fired.
            handler.postDelayed({
                finishedMap = hashMapOf()
                togetherSet?.run {
                    wrapperCount = size
                    startTogether()
                } ?: sequenceQueue?.run {
                    wrapperCount = size
                    playNext()
                }
            }, delay)
        }
    }

    override fun cancel() {
        // Drops a pending delayed start even when the set never began playing.
        handler.removeCallbacksAndMessages(null)
        if (isFinished) return

        if (started && isRunning) {
            cancelAll()
            isRunning = false
            isFinished = true
        }
        // Listeners get onAnimCancel whenever the set is not yet finished, including before any
        // child started.
        listeners?.toList()?.forEach {
            it.onAnimCancel()
        }
    }

    private fun cancelAll() {
        // Copied because a cancelled child's onAnimCancel removes it from runningWrappers during
        // the loop.
        runningWrappers?.toList()?.forEach {
            it.cancel()
        }
    }

    /**
     * 如果后续的AnimWrapper类不能满足多个动画同时播放需求，可实现AnimController接口来自定义动画
     */
    fun playTogether(vararg wrappers: AnimController) {
        if (hasData) {
            Logger.d(TAG, "[playTogether] data has been set!")
            return
        }
        // Duplicates collapse in the HashSet, so passing the same controller twice counts and
        // starts it once; an empty call still marks data as set, leaving start with no children to
        // play.
        togetherSet = togetherSet ?: hashSetOf<AnimController>().also {
            it.addAll(wrappers)
            hasData = true
        }
    }

}
