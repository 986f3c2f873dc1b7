/*
 * Predicate that reads UserHeaderView's loading flag fresh on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class IsLoadingMoreHonor(private val ctx: UserHeaderView) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return ctx.isLoadingMoreHonor
    }
}
