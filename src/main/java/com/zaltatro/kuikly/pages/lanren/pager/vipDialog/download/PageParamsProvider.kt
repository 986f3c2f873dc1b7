package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

// Condition deciding whether the ad download button is shown
internal class PageParamsProvider(
    private val view: VipDownloadPopupView
) : Function0<Any?> {
    /**
     * The flag comes back as Any?, so a null value reaches the condition unchanged.
     */
    override fun invoke(): Any? {
        return VipDownloadPopupView.getPageParamsOf(view).adDownloadEnabled
    }
}
