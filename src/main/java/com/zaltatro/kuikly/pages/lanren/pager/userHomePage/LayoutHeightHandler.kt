/*
 * Copies a laid-out frame's height into the page's nestedListContentHeight each time it is called.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.layout.Frame

internal class LayoutHeightHandler(private val ctx: UserHomePage) : (Frame) -> Unit {
    override fun invoke(it: Frame) {
        ctx.nestedListContentHeight = it.height
    }
}
