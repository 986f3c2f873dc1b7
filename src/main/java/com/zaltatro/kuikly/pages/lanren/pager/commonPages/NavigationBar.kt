package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * What a page's title bar shows: its title, whether the back button is hidden, whether it leaves
 * room for the status bar, and whether its text is dark.
 */
class NavigationBarAttr : ComposeAttr() {
    var title: String by observable("")
    private var backHidden: Boolean by observable(false)
    internal var statusBarShown: Boolean by observable(false)
    internal var darkText: Boolean by observable(false)

    fun showBackIcon() {
        backHidden = false
    }

    fun showStatusBar(show: Boolean) {
        statusBarShown = show
    }

    fun setDarkText(dark: Boolean) {
        darkText = dark
    }

    fun title(title: String) {
        this.title = title
    }

    fun backHidden(hidden: Boolean) {
        backHidden = hidden
    }

    fun isBackHidden(): Boolean = backHidden
}

class NavigationBarEvent : ComposeEvent()

/** A page's title bar: the title, and a back button (unless hidden) that closes the page. */
class NavigationBar : ComposeView<NavigationBarAttr, NavigationBarEvent>() {
    override fun createAttr() = NavigationBarAttr()
    override fun createEvent() = NavigationBarEvent()

    override fun body(): ViewBuilder = NavigationBarRoot(this)
}

fun ViewContainer<*, *>.NavigationBar(init: NavigationBar.() -> Unit) {
    addChild(NavigationBar(), init)
}
