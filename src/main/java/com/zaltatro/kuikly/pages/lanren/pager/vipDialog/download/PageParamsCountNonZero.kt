/*
 * Reports whether the popup's page parameters carry a nonzero count, so it can serve as a
 * condition.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class PageParamsCountNonZero(
    private val view: VipDownloadPopupView,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return view.pageParams.count != 0
    }
}
