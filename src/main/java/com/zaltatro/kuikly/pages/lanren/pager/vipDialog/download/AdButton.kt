/*
 * Builds the ad download button by applying its attributes, adding its label text, then attaching
 * its click event, each through a helper holding the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.ButtonView

internal class AdButton(
    private val view: VipDownloadPopupView
) : Function1<ButtonView, Unit> {
    override fun invoke(button: ButtonView) {
        button.attr(AdButtonAttr(view))
        button.Text(
            AdButtonText(view)
        )
        button.event(AdButtonEvent(view))
    }
}
