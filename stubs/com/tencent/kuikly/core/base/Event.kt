// Stand-in for Kuikly's event blocks (the maker's Kuikly core is not served). Handlers are kept by
// event name; the Android renderer stand-in fires them (a click, a scroll, a layout change).
package com.tencent.kuikly.core.base

import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.base.event.TouchParams
import com.tencent.kuikly.core.layout.Frame

typealias EventHandlerFn = (param: Any?) -> Unit

open class Event {
    private val handlers = LinkedHashMap<String, EventHandlerFn>()

    var view: AbstractBaseView<*, *>? = null
        internal set

    fun getPager() = view!!.getPager()

    @get:JvmName("pagerOfEvent")
    val pager get() = view!!.getPager()

    /** Sets the handler of [eventName]; a later one replaces an earlier one. */
    fun register(eventName: String, handler: EventHandlerFn) {
        handlers[eventName] = handler
        view?.onPropChanged("event.$eventName")
    }

    fun unRegister(eventName: String) {
        handlers.remove(eventName)
    }

    fun isEmpty(): Boolean = handlers.isEmpty()
    fun handlerNames(): Set<String> = handlers.keys
    fun hasHandler(eventName: String): Boolean = handlers.containsKey(eventName)

    /** Calls the handler of [eventName] with [data]; returns whether there was one. */
    open fun onFireEvent(eventName: String, data: Any?): Boolean {
        val handler = handlers[eventName] ?: return false
        handler(data)
        return true
    }

    fun click(handler: (ClickParams) -> Unit) = register(CLICK) { handler(it as? ClickParams ?: ClickParams(0f, 0f, it)) }
    fun doubleClick(handler: (ClickParams) -> Unit) = register(DOUBLE_CLICK) { handler(it as? ClickParams ?: ClickParams(0f, 0f, it)) }
    fun longPress(handler: (Any?) -> Unit) = register(LONG_PRESS, handler)
    fun touchDown(handler: (TouchParams) -> Unit) = register("touchDown") { handler(it as TouchParams) }
    fun touchMove(handler: (TouchParams) -> Unit) = register("touchMove") { handler(it as TouchParams) }
    fun touchUp(handler: (TouchParams) -> Unit) = register("touchUp") { handler(it as TouchParams) }
    fun layoutFrameDidChange(handler: (Frame) -> Unit) = register(LAYOUT_FRAME_DID_CHANGE) { handler(it as Frame) }
    fun willAppear(handler: EventHandlerFn) = register(WILL_APPEAR, handler)
    fun didAppear(handler: EventHandlerFn) = register(DID_APPEAR, handler)
    fun willDisappear(handler: EventHandlerFn) = register(WILL_DISAPPEAR, handler)
    fun didDisappear(handler: EventHandlerFn) = register(DID_DISAPPEAR, handler)
    fun animationCompletion(handler: (com.tencent.kuikly.core.base.event.AnimationCompletionParams) -> Unit) =
        register(ANIMATION_COMPLETION) { handler(it as com.tencent.kuikly.core.base.event.AnimationCompletionParams) }

    companion object {
        const val CLICK = "click"
        const val DOUBLE_CLICK = "doubleClick"
        const val LONG_PRESS = "longPress"
        const val LAYOUT_FRAME_DID_CHANGE = "layoutFrameDidChange"
        const val WILL_APPEAR = "willAppear"
        const val DID_APPEAR = "didAppear"
        const val WILL_DISAPPEAR = "willDisappear"
        const val DID_DISAPPEAR = "didDisappear"
        const val ANIMATION_COMPLETION = "animationCompletion"
    }
}

/** The event block of a ComposeView; pages add their own handler fields. */
open class ComposeEvent : Event()
