package com.lordaren.rif.business.delegate.anim.placement

import android.view.View
import com.lordaren.rif.business.delegate.anim.model.PlacementModel
import com.lordaren.rif.business.viewmodel.anim.AnimPlacement
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger
import java.util.LinkedList

/**
 * Plays one model at a time in the room's animation layer; a model played while another runs waits
 * in a queue and starts when the running one ends.
 */
abstract class BasePlacement<M : PlacementModel>(
    protected val fragment: LiveRoomFragment,
    private val contentView: View
) : AnimPlacement {

    private class Entry<M>(val model: M, val listener: PlacementListener, val visible: Boolean)

    private var current: Entry<M>? = null
    private val queue = LinkedList<Entry<M>>()

    open val tag: String = "BasePlacement"

    open fun getLogTag(): String = tag
    protected val TAG: String get() = getLogTag()

    /** The model playing now, or null when idle. */
    val pm: M? get() = current?.model
    fun currentModelOf(): M? = pm
    fun getModel(): M? = pm

    /** true when nothing waits after the current model, so its view may dismiss itself. */
    val isAutoDismiss: Boolean get() = !hasNext()

    fun hasNext(): Boolean = queue.isNotEmpty()

    fun isAnimating(): Boolean = current != null

    fun getHostFragment(): LiveRoomFragment = fragment

    fun <T : View> findViewOf(id: Int): T? = contentView.findViewById(id)
    fun findView(id: Int): View? = findViewOf<View>(id)

    open fun isSupported(): Boolean = true

    abstract fun onCreate()

    override fun onDestroy() {
        queue.clear()
    }

    /** Draws the current model; the subclass ends it with onAnimFinish, fail or playNext. */
    open fun onAnimStart() {}
    open fun startAnimation() = onAnimStart()

    open fun onAnimCancel() {}
    open fun cancelAnimation() = onAnimCancel()
    fun dismiss() = cancelAnimation()

    fun play(model: M, listener: PlacementListener, visible: Boolean) {
        val entry = Entry(model, listener, visible)
        if (current != null) {
            Logger.info(getLogTag(), "[play] busy, queued $model")
            queue += entry
        } else {
            start(entry)
        }
    }

    private fun start(entry: Entry<M>) {
        Logger.info(getLogTag(), "[start] ${entry.model}, visible:${entry.visible}")
        current = entry
        entry.listener.onAnimStart()
        if (entry.visible) startAnimation() else onAnimFinish()
    }

    /** Ends the current model (with an error when throwable is set) and starts the next queued one. */
    open fun onAnimFinish(throwable: Throwable? = null) {
        val entry = current ?: return
        current = null
        if (throwable == null) entry.listener.onAnimEnd() else entry.listener.onAnimError(throwable)
        queue.poll()?.let { start(it) }
    }
    fun finish() = onAnimFinish()
    fun endAnim() = onAnimFinish()
    fun fail(throwable: Throwable) = onAnimFinish(throwable)

    /** Reports the current model complete without dismissing, then goes on to the next one. */
    fun playNext() {
        current?.listener?.onComplete()
        onAnimFinish()
    }
    fun runNext() = playNext()

    /** Stops the current model and drops the queued ones; their listeners hear onAnimCancel. */
    override fun cancel() {
        val entry = current ?: return
        cancelAnimation()
        current = null
        val dropped = queue.toList()
        queue.clear()
        entry.listener.onAnimCancel()
        dropped.forEach { it.listener.onAnimCancel() }
    }

    override fun toString(): String = "${getLogTag()}(type=$type, priority=$priority)"
}
