/*
 * Condition for the header's velseif branch; it is true only when headerView.attr.isSelfHome is
 * false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class HeaderElseIfCondition(private val headerView: UserHeaderView) : () -> Any? {
    override fun invoke(): Any? {
        return !headerView.attr.isSelfHome
    }
}
