/*
 * Sets the ad button label's text from the page params, at weight 600, size 16, in orange.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

import colors.fromHex

internal class AdButtonTextAttr(
    private val view: VipDownloadPopupView
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        // The download count sits between the fixed prefix and suffix, so a count of 3 gives
        // 看广告下载3集.
        attr.text(
            "看广告下载${
                VipDownloadPopupView.getPageParamsOf(
                    view
                ).adDownloadCount()
            }集"
        )
        attr.fontWeight600()
        attr.fontSize(16f)
        attr.color(Color.fromHex("#FE6C35"))
    }
}
