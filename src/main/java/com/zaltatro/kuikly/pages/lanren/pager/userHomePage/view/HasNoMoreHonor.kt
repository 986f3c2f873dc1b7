/*
 * True only when honors were loaded, no load is running, and none remain.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class HasNoMoreHonor(private val ctx: UserHeaderView) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return !ctx.hasMoreHonor && !ctx.isLoadingMoreHonor && ctx.hasLoadedMoreHonor
    }
}
