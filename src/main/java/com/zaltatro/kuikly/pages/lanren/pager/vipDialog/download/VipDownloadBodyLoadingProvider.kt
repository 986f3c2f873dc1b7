/*
 * Reads the popup view's loading flag each time it is invoked and returns it as Any?.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class VipDownloadBodyLoadingProvider(
    private val view: VipDownloadPopupView
) : () -> Any? {
    override fun invoke(): Any? = view.isLoading
}
