/*
 * Reads the popup view's dark-mode flag on each call and returns it untyped as Any?.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class VipDownloadBodyDarkModeProvider(
    private val view: VipDownloadPopupView
) : () -> Any? {
    override fun invoke(): Any? = view.isDarkMode
}
