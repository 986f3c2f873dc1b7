package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.module.Module
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager

/** The base of the app's compose views: module access, the page's dark mode and trace id. */
abstract class LRBaseComposeView<A : ComposeAttr, E : ComposeEvent> : ComposeView<A, E>() {

    /** The trace id of the visit, for the views' reports. */
    open val traceId: String get() = TraceIdManager.get()

    fun <T : Module> acquireModule(name: String): T = getPager().acquireModule(name)

    /** Whether the host shows the page dark (the "isDarkMode" page parameter). */
    fun isDarkMode(): Boolean = pagerData.params.optBoolean("isDarkMode", false)
}
