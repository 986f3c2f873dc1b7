/*
 * Runs one animation model on a set of placements. playAnim stores the placements and callback,
 * marks the transaction running and posts to the main looper, where listeners get onStart and the
 * subclass's play runs. finishTransaction acts only once per run: it cancels that post, hands the
 * running placements and any error to the callback, calls release, then notifies and drops the
 * listeners.
 */
package com.lordaren.rif.business.viewmodel.anim.transaction

import android.os.Handler
import android.os.Looper
import com.lordaren.rif.business.delegate.anim.placement.BasePlacement
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.AnimPlacement
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger

abstract class AnimTransaction<T : AnimModel>(val data: T) {

    private val tag: String = this::class.java.simpleName

    @AnimProxyState
    private var state: Int = 0

    private var isRunning = false

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Defaults to false, so the transaction cannot be interrupted unless a subclass overrides
     * this.
     */
    open fun canInterrupt(model: AnimModel, isRemoving: Boolean): Boolean {
        return false
    }

    abstract fun getTypes(): Array<Int>

    open fun onModelAttached(model: AnimModel) {

    }

    abstract fun play()

    abstract fun release()

    fun onReset() {

    }

    private lateinit var callback: TransactionCallback
    private var listeners: ArrayList<AnimListener>? = null

    fun addListener(listener: AnimListener) {
        if (listeners == null) {
            listeners = ArrayList()
        }
        listeners?.add(listener)
    }

    fun finishTransaction(e: Throwable? = null) {
        Logger.f(getTag(), "[finishTransaction] throwable:$e, isRunning:$isRunning")
        // This guard makes a repeat finish a no-op and ensures callback was set, since only
        // playAnim sets isRunning to true.
        if (!isRunning) {
            return
        }
        isRunning = false
        // Drops a still-pending start so play cannot run after the finish.
        handler.removeCallbacksAndMessages(null)
        val placements = runningPlacements.values.toList()
        Logger.f(getTag(), "[finishTransaction] placements:${placements.joinToString()}")
        callback.onTransactionFinish(placements, e)
        release()

        listeners?.forEach { listener ->
            listener.onStop()
        }
        listeners?.clear()
        listeners = null
    }

    protected open fun getTag(): String {
        return tag
    }

    fun playAnim(
        fragment: LiveRoomFragment,
        placements: List<AnimPlacement>,
        callback: TransactionCallback
    ) {
        Logger.f(getTag(), "[playAnim]")
        this.placements = placements
        this.callback = callback
        // Keyed by type, so a later placement with the same type replaces an earlier one.
        placements.forEach { placement ->
            runningPlacements.put(placement.type, placement)
        }
        isRunning = true
        // Posting defers onStart and play to a later main-thread message, even when playAnim is
        // called on the main thread.
        handler.post {
            // started
            state = 2
            listeners?.forEach { listener ->
                listener.onStart()
            }
            this.play()
        }
    }

    fun cancel() {
        // Only clears the posted start; isRunning stays true and neither the callback nor the
        // listeners are told.
        handler.removeCallbacksAndMessages(null)
    }

    override fun toString(): String {
        val sb = StringBuilder("AnimTransaction(")
        sb.append("name=${getTag()},")
        sb.append("priority=${data.bizPriority},")
        sb.append("types=${getTypes().joinToString()},")
        sb.append("isMaster=${data.isMaster},")
        sb.append("data=$data")
        sb.append(")")
        return sb.toString()
    }

    private val runningPlacements = hashMapOf<Int, AnimPlacement>()

    private lateinit var placements: List<AnimPlacement>

    annotation class AnimProxyState

    protected fun <P : BasePlacement<*>> getPlacement(type: Int): P {
        Logger.f(getTag(), "[getPlacement] type:$type")
        return placements.find { placement ->
            placement.type == type
        } as P
    }
}
