/*
 * Supplies a vif condition that is true only while the page params report more than zero downloads
 * left.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

/**
 * vif 条件：是否还有剩余下载集数
 */
internal class HasRemainingDownloadCount(
    private val view: VipDownloadPopupView,
) : () -> Any? {

    override fun invoke(): Any? {
        return VipDownloadPopupView.getPageParamsOf(view).remainingCount() > 0
    }
}
