/*
 * True only while the page's getChangeNotifyId() returns 1, hiding the icon otherwise.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

internal class SortIconVisibleCondition(private val ctx: UserHomePage) : () -> Any {
    override fun invoke(): Any {
        return ctx.getChangeNotifyId() == 1
    }
}
