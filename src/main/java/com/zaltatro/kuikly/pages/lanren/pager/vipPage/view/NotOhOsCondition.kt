/*
 * Holds when the view's pager data does not report OhOs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

internal class NotOhOsCondition(private val view: UserInfoVipPrivateView) : () -> Any? {
    override operator fun invoke(): Any = !view.getAttr().pagerData.isOhOs()
}
