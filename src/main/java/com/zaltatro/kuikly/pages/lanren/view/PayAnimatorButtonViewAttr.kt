package com.zaltatro.kuikly.pages.lanren.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * The pay button's look: its size, text, colours, the light that sweeps over it, and whether it
 * can be pressed (a disabled button is half transparent and takes no touches).
 */
class PayAnimatorButtonViewAttr : ComposeAttr() {
    @set:JvmName("assignButtonWidth")
    var buttonWidth: Float by observable(0f)
    @set:JvmName("assignButtonHeight")
    var buttonHeight: Float by observable(42f)
    @set:JvmName("assignButtonText")
    var buttonText: String by observable("")
    var buttonTextSize: Float by observable(16f)
    var buttonTextColor: Color by observable(Color(0xFF000000))
    var buttonBackgroundColor: Color by observable(Color(0xFFEBB546))
    var buttonAnimatorLightSrc: String by observable("")
    var enable: Boolean by observable(true)

    fun setButtonWidth(width: Float) { buttonWidth = width }
    fun setButtonHeight(height: Float) { buttonHeight = height }
    fun setButtonText(text: String) { buttonText = text }
}

/** A tap on an enabled pay button runs [buttonClick]. */
class PayAnimatorButtonViewEvent : ComposeEvent() {
    @set:JvmName("assignButtonClick")
    var buttonClick: (() -> Unit)? = null

    fun setButtonClick(handler: () -> Unit) { buttonClick = handler }
}

typealias PayAnimatorButton = PayAnimatorButtonView

fun ViewContainer<*, *>.PayAnimatorButton(init: PayAnimatorButtonView.() -> Unit) {
    addChild(PayAnimatorButtonView(), init)
}
