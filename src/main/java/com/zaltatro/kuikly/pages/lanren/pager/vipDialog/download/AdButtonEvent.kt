/*
 * Attaches the click handler to the ad button's events, registering an AdButtonClick bound to the
 * same popup each time it runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class AdButtonEvent(
    private val view: VipDownloadPopupView
) : Function1<ButtonEvent, Unit> {
    override fun invoke(event: ButtonEvent) {
        event.click(
            AdButtonClick(view)
        )
    }
}
