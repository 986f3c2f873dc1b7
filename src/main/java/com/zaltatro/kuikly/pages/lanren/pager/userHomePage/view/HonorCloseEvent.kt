/*
 * Registers HonorCloseClick as the container's click handler, so tapping the close button hides
 * the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

internal class HonorCloseEvent(val view: UserHeaderView): Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(HonorCloseClick(view))
    }

}
