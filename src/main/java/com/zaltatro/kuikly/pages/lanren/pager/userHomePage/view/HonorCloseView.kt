/*
 * Builds the close button: container styling, a click handler that clears showHonorDialog, and the
 * icon image as its only child.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal class HonorCloseView(val view: UserHeaderView): Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(HonorCloseAttr)
        div.event(HonorCloseEvent(view))
        div.Image(HonorCloseImage)
    }

}
