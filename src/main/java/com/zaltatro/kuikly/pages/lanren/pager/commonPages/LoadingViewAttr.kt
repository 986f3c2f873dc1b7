package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer

/** The loading view's settings: the colour behind the animation (none leaves it see-through). */
class LoadingViewAttr : ComposeAttr() {
    private var background: Color? = null
    val backgroundColor: Color? get() = background

    fun setBackgroundColor(color: Color) {
        background = color
    }
}

class LoadingViewEvent : ComposeEvent()

/** Adds a LoadingView (the loading animation and its line of text) to this container. */
fun ViewContainer<*, *>.LoadingView(init: LoadingView.() -> Unit) {
    addChild(LoadingView(), init)
}
