/*
 * A no-argument callback that forwards each load-more trigger to the page's loadMore.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

class FooterRefreshAction(
    private val ctx: LabelHomePage
) : () -> Unit {
    override fun invoke() {
        ctx.loadMore()
    }
}
