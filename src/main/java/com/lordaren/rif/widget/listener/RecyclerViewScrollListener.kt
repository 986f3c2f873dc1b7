/*
 * Stores the latest RecyclerView scroll state and forwards each change to a matching overridable
 * hook.
 */
package com.lordaren.rif.widget.listener

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView的滚动状态监听器基类。
 *
 * 它将RecyclerView的滚动状态归纳为“停止”、“拖拽”和“惯性滑动”三种状态，并提供了对应的回调方法。
 * 所有方法都有默认的空实现，可以根据需求选择性地覆写。
 *
 * 可以通过{@link isScrolling}方法随时轮询当前的滚动状态。
 *
 * @see RecyclerView.OnScrollListener
 * @see RecyclerView.addOnScrollListener
 *
 */
open class RecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    private var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE

    fun isScrolling(): Boolean {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The state is saved before the hook runs, so isScrolling() called inside onDragging,
        // onSettling or onIdle already reflects the new state; a value outside the three constants
        // updates the field but calls no hook.
        scrollState = newState
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                onDragging()
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                onSettling()
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                onIdle()
            }
        }
    }

    open fun onDragging() {}

    open fun onIdle() {}

    open fun onSettling() {}
}
