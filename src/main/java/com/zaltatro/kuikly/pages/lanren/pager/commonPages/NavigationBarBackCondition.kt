/*
 * Decides whether to show the back button: true unless the bar's attr reports it hidden.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

internal class NavigationBarBackCondition(private val ctx: NavigationBar) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.attr.isBackHidden().not()
    }
}
