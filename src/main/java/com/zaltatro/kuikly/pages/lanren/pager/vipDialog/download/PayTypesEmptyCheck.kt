/*
 * Is true when the popup currently has no pay types to list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class PayTypesEmptyCheck(
    private val view: VipDownloadPopupView,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return view.getPayTypesOf().isEmpty()
    }
}
