/*
 * Lets other objects observe the down, up and cancel events that reach this layout, before normal
 * dispatch. Registered dispatchers are called in the order they were added. The event then goes on
 * to the base class unchanged, and its result decides the return value, so observers cannot
 * consume or alter dispatch.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 自定义TouchEvent事件分发器
 */
class CustomDispatcherConstraintLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {
    /**
     * Created on the first add. Null means nothing is registered.
     */
    private var dispatchers: ArrayList<Dispatcher>? = null

    @MainThread
    fun addDispatcher(dispatcher: Dispatcher) {
        if (dispatchers == null) {
            dispatchers = ArrayList(1)
        }
        // Duplicates are allowed, and a dispatcher added twice is called twice per event.
        dispatchers?.add(dispatcher)
    }

    @MainThread
    fun removeDispatcher(dispatcher: Dispatcher) {
        this.dispatchers?.remove(dispatcher)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Move and pointer actions are not forwarded, and a null event matches no branch.
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dispatchers?.forEach {
                    it.onActionDown(ev)
                }
            }

            MotionEvent.ACTION_UP -> {
                dispatchers?.forEach {
                    it.onActionUp(ev)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                dispatchers?.forEach {
                    it.onActionCancel(ev)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    interface Dispatcher {
        fun onActionDown(e: MotionEvent)
        fun onActionUp(e: MotionEvent)
        fun onActionCancel(e: MotionEvent)
    }

    /**
     * Empty callbacks, so subclasses override only the actions they need.
     */
    open class DispatcherAdapter : Dispatcher {
        override fun onActionDown(e: MotionEvent) {}
        override fun onActionUp(e: MotionEvent) {}
        override fun onActionCancel(e: MotionEvent) {}
    }
}
