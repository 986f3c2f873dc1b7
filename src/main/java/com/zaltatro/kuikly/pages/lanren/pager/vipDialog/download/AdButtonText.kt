/*
 * Configures the ad button's label by applying AdButtonTextAttr, which sets its text and styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.TextView

internal class AdButtonText(
    private val view: VipDownloadPopupView
) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.attr(AdButtonTextAttr(view))
    }
}
