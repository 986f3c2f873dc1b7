package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.reactive.handler.observable

/** What a page's title bar shows: its title, and whether the back button is hidden. */
class NavigationBarAttr : ComposeAttr() {
    var title: String by observable("")
    private var backHidden: Boolean by observable(false)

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
