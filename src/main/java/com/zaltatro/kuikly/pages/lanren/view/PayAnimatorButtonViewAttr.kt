/*
 * Defines the pay button's reactive attributes, its single tap callback and the builders that add
 * the button to a container. Each attribute is an observableProperty with a default: 200 by 42, an
 * empty text at size 16, enabled. The set* functions and setButtonClick only assign their field.
 * PayAnimatorButton, as a builder and as a type alias, is the same view as PayAnimatorButtonView.
 */
package com.zaltatro.kuikly.pages.lanren.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.zaltatro.kuikly.pages.lanren.common.observableProperty

/** The pay button's size, text, colours and whether it takes taps (see PayAnimatorButtonView). */
class PayAnimatorButtonViewAttr : ComposeAttr() {
    var buttonWidth by observableProperty(200f)
    var buttonHeight by observableProperty(42f)
    var enable by observableProperty(true)
    var buttonText by observableProperty("")
    var buttonTextSize by observableProperty(16f)
    var buttonTextColor by observableProperty(Color(0xFF000000))
    var buttonBackgroundColor by observableProperty(Color(0xFFFFD28B))

    /** The light that sweeps over the button. */
    var buttonAnimatorLightSrc by observableProperty(ImageUri.commonAssets("pay_button_light.png").toUrl(""))

    /**
     * JvmName gives this method a different JVM name, so it does not clash with the property's
     * generated setButtonWidth of the same signature. The two setters below follow the same
     * pattern.
     */
    @JvmName("buttonWidthOf")
    fun setButtonWidth(width: Float) {
        buttonWidth = width
    }

    @JvmName("buttonHeightOf")
    fun setButtonHeight(height: Float) {
        buttonHeight = height
    }

    @JvmName("buttonTextOf")
    fun setButtonText(text: String) {
        buttonText = text
    }
}

/** What a tap on the enabled pay button runs. */
class PayAnimatorButtonViewEvent : ComposeEvent() {
    /**
     * Stays null until it is assigned, directly or through setButtonClick.
     */
    var buttonClick: (() -> Unit)? = null

    @JvmName("buttonClickOf")
    fun setButtonClick(handler: () -> Unit) {
        buttonClick = handler
    }
}

/**
 * Each call adds a new button child and then runs init on it.
 */
fun ViewContainer<*, *>.PayAnimatorButtonView(init: PayAnimatorButtonView.() -> Unit) {
    addChild(PayAnimatorButtonView(), init)
}

/**
 * Only forwards to PayAnimatorButtonView, so both names build the same button.
 */
fun ViewContainer<*, *>.PayAnimatorButton(init: PayAnimatorButtonView.() -> Unit) = PayAnimatorButtonView(init)

typealias PayAnimatorButton = PayAnimatorButtonView
