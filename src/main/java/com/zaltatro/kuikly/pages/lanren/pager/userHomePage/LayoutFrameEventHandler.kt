/*
 * Subscribes a div to layout frame changes and hands each new frame to LayoutHeightHandler, which
 * records its height on the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivEvent

internal class LayoutFrameEventHandler(private val ctx: UserHomePage) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.layoutFrameDidChange(LayoutHeightHandler(ctx))
    }
}
