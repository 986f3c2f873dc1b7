package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView

/** The base of the app's compose views: the page context and its dark mode (module access is every view's). */
abstract class LRBaseComposeView<A : ComposeAttr, E : ComposeEvent> : ComposeView<A, E>() {

    /** The page context (the BasePage showing this view). */
    val pageContext: BasePage get() = PageContextHelper.getPageContext(this)

    /** Whether the host shows the page dark (the "isDarkMode" page parameter). */
    fun isDarkMode(): Boolean = pagerData.params.optBoolean("isDarkMode", false)

    @get:JvmName("isDarkModeValue")
    val isDarkMode: Boolean get() = isDarkMode()
}
