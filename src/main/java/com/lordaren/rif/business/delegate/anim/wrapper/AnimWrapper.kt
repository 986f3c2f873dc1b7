/*
 * Wraps a placement and its model as an AnimController. start plays the placement with the
 * wrapper's own PlacementListener, either at once or after startDelay through a main-thread
 * handler. That listener turns placement callbacks into isRunning and isFinished state and
 * forwards each one to the registered AnimListener2 instances. cancel drops any pending delayed
 * play and, if the animation is running, marks it finished and cancels the placement.
 */
package com.lordaren.rif.business.delegate.anim.wrapper

import android.os.Handler
import android.os.Looper
import com.lordaren.rif.business.delegate.anim.model.PlacementModel
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.delegate.anim.placement.PlacementListener
import com.lordaren.rif.service.log.Logger

class AnimWrapper<Model: PlacementModel>(val placement: BasePlacement<Model>, val model: Model)
    : AnimController {

    companion object {
        private const val TAG = "AnimWrapper"
    }

    /**
     * Uses the main looper, so a delayed play runs on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override var isRunning = false
        private set

    override var isFinished = false
        private set

    /**
     * Set only by the placement's onAnimStart callback, not by start() itself. start() checks this
     * flag to refuse a second play.
     */
    private var isStarted = false

    /**
     * Read when play actually runs, so a change made during the start delay still applies to the
     * delayed play.
     */
    private var isVisible = true

    private var startDelay: Long = 0

    private var listeners: ArrayList<AnimListener2>? = null

    private val placementListener = object : PlacementListener {

        override fun onAnimStart() {
            Logger.info(TAG, "[onAnimStart] $placement")
            if (isStarted) return
            isStarted = true
            isRunning = true

            listeners?.forEach { it.onAnimStart() }
        }

        override fun onAnimEnd() {
            Logger.info(TAG, "[onAnimEnd] $placement")
            // Each of end, error and cancel clears isRunning, so only the first of them to arrive
            // notifies listeners.
            if (!isRunning) return
            isRunning = false
            isFinished = true

            // Iterates over a copy, so a listener can remove or clear listeners during the
            // callback without breaking the loop.
            listeners?.toList()?.forEach { it.onAnimEnd() }
        }

        override fun onAnimError(throwable: Throwable?) {
            Logger.info(TAG, "[onAnimError] $placement, throwable:$throwable")
            if (!isRunning) return
            isRunning = false
            isFinished = true
            listeners?.toList()?.forEach { it.onAnimError(throwable) }
        }

        override fun onAnimCancel() {
            Logger.info(TAG, "[onAnimCancel] $placement")
            if (!isRunning) return
            isRunning = false
            isFinished = true
            listeners?.toList()?.forEach { it.onAnimCancel() }
        }

        override fun onComplete() {
            Logger.info(TAG, "[onComplete] $placement")
            if (!isRunning) return
            // Leaves state unchanged and forwards the callback as onComplete2, but only while the
            // animation is running.
            listeners?.forEach { it.onComplete2() }
        }
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    override fun start() {
        if (isStarted) {
            Logger.warn(TAG, "[start] has started!")
            return
        }
        // When startDelay is above 0, play is posted to the handler instead of being called
        // directly.
        if (startDelay > 0) {
            handler.postDelayed({
                placement.play(model, placementListener, isVisible)
            }, startDelay)
        } else {
            placement.play(model, placementListener, isVisible)
        }
    }

    override fun addListener(listener: AnimListener2) {
        if (listeners == null) {
            listeners = ArrayList()
        }
        listeners?.add(listener)
    }

    override fun removeAllListeners() {
        listeners?.apply {
            clear()
            // Setting the list to null makes the next addListener create a fresh list.
            listeners = null
        }
    }

    override fun cancel() {
        // Removes every posted callback, including a pending delayed play, so cancelling before
        // the delay ends means the placement never plays.
        handler.removeCallbacksAndMessages(null)

        // Because isRunning is cleared first, the placement's own onAnimCancel callback then
        // returns early, and listeners get no cancel notification from this call.
        if (isStarted && isRunning) {
            isRunning = false
            isFinished = true
            placement.cancel()
        }
    }

    interface AnimListener2 {
        fun onAnimEnd()
        fun onAnimStart()
        fun onAnimError(throwable: Throwable?)
        fun onAnimCancel()
        fun onComplete2()
    }
}
