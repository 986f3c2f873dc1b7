// Stand-in for Kuikly's event parameters and event helpers (the maker's Kuikly core is not served).
package com.tencent.kuikly.core.base.event

import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.EventHandlerFn
import com.tencent.kuikly.core.layout.Frame

class ClickParams(val x: Float, val y: Float, val params: Any? = null)

class TouchParams(val x: Float, val y: Float, val pageX: Float, val pageY: Float, val pointerId: Int, val action: String)

class AnimationCompletionParams(val finish: Boolean, val attr: String, val animationKey: String)

fun Event.click(handler: (ClickParams) -> Unit) = this.click(handler)
fun Event.layoutFrameDidChange(handler: (Frame) -> Unit) = this.layoutFrameDidChange(handler)
fun Event.willAppear(handler: EventHandlerFn) = this.willAppear(handler)
fun Event.didAppear(handler: EventHandlerFn) = this.didAppear(handler)
fun Event.willDisappear(handler: EventHandlerFn) = this.willDisappear(handler)
fun Event.didDisappear(handler: EventHandlerFn) = this.didDisappear(handler)
