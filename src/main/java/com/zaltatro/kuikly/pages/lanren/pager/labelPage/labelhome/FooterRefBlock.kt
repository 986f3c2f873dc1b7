package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh

class FooterRefBlock(
    private val ctx: LabelHomePage
) : (LRFooterRefresh) -> Unit {
    /**
     * Sets up the footer: binds its ref to the page, fixes height 50 and wires load-more.
     */
    override fun invoke(view: LRFooterRefresh) {
        // ref is a member extension, so the view must also be the dispatch receiver
        with(view) { ref(FooterRefBinder(ctx)) }
        view.attr(FooterRefAttrBlock(ctx))
        view.event(FooterRefEventBlock(ctx))
    }
}
