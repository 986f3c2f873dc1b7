/*
 * Routes events through a tree of nodes: a node accepts only events whose path equals its relative
 * path, then handles the event itself or passes the event's nextEvent to its children. If no child
 * reports handling it, the node falls back to its own handleEvent. Children are built once from
 * loadChildNodes, and release walks the same tree.
 */
package com.lordaren.rif.service.router

import android.content.Context
import androidx.annotation.CallSuper
import com.lordaren.rif.service.log.Logger

abstract class RouterNode {

    /**
     * Lazy, so loadChildNodes runs at most once, on first access from either dispatch or release.
     */
    protected val childNodes: List<RouterNode> by lazy {
        loadChildNodes()
    }

    open fun loadChildNodes(): List<RouterNode> {
        return emptyList()
    }

    /**
     * 通过 [RouterEvent.nextEvent] 往后派发，如果子都不满足这条件，则自己消费掉防止消息错乱
     */
    open fun dispatchRouterEvent(context: Context, event: RouterEvent): Boolean {
        if (event.path != getRelativePath()) {
            return false
        }

        // 先验证是不是当前节点
        val handled = canHandleEvent(context, event)
        if (handled) {
            //以防当前节点不允许消费消息
            return performRouterEvent(context, event)
        }

        // 验证子节点
        if (childNodes.isEmpty()) {
            Logger.w("RouterNode", "[dispatchRouterEvent] no child.")
            return performRouterEvent(context, event)
        }

        if (!event.canDispatch) {
            Logger.w("RouterNode", "[dispatchRouterEvent] event can't dispatch.")
            return performRouterEvent(context, event)
        }

        val nextEvent = event.nextEvent
        var handledResult = false
        // Every child is called even after one returns true, because forEach never stops early;
        // e.g. if the second of three children handles it, the third still receives nextEvent.
        childNodes.forEach {
            val result = it.dispatchRouterEvent(context, nextEvent)
            handledResult = handledResult or result
        }
        if (handledResult) {
            return true
        } else {
            return performRouterEvent(context, event)
        }

    }

    private fun performRouterEvent(context: Context, event: RouterEvent): Boolean {
        val handled = handleEvent(context, event)
        if (handled) {
            Logger.i("RouterNode", "[performRouterEvent] node:$this has handled.")
        }
        return handled
    }

    abstract fun getRelativePath(): String

    abstract fun getAbsolutePath(): String

    open fun canHandleEvent(context: Context, event: RouterEvent): Boolean {
        return false
    }

    open fun handleEvent(context: Context, event: RouterEvent): Boolean {
        return false
    }

    /**
     * Subclasses overriding this must call super so the whole child subtree is released too.
     */
    @CallSuper
    open fun release() {
        childNodes.forEach {
            it.release()
        }
    }

    override fun toString(): String {
        return buildString {
            append("RouterNode:(")
            append("relativePath=${getRelativePath()},")
            append("absolutePath=${getAbsolutePath()})")
        }
    }

}
