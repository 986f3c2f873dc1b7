/*
 * Handles a tap on the ad button by calling VipDownloadPopupView.rewardAdAndCloseOf with this
 * popup; the click parameters are not read.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.event.ClickParams

internal class AdButtonClick(
    private val view: VipDownloadPopupView
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        VipDownloadPopupView.rewardAdAndCloseOf(view)
    }
}
