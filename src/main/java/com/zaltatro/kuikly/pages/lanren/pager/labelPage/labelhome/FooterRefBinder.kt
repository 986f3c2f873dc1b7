/*
 * Receives the ViewRef of the load-more footer and passes it to the page's bindFooterRef, so the
 * page holds that reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.ViewRef

class FooterRefBinder(
    private val ctx: LabelHomePage
) : (ViewRef<LRFooterRefresh>) -> Unit {
    override fun invoke(ref: ViewRef<LRFooterRefresh>) {
        ctx.bindFooterRef(ref)
    }
}
