/*
 * Configures the load-more footer with a fixed 50f height, and makes it visible only while the
 * page's resource item list is non-empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshAttr

class FooterRefAttrBlock(
    private val ctx: LabelHomePage
) : (LRFooterRefreshAttr) -> Unit {
    override fun invoke(view: LRFooterRefreshAttr) {
        view.footerHeight(50f)
        view.visibility(ctx.readResourceItems().isEmpty() == false)
    }
}
