/*
 * The retry callback, which reloads the page's data with isRefresh set to true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

class RetryLoadAction(
    private val ctx: LabelHomePage
) : () -> Unit {
    override fun invoke() {
        ctx.loadData(isRefresh = true)
    }
}
