/*
 * Fills a condition branch with the page-asset image, then adds the SVIP badge only while
 * pageViewWidth exceeds baseWidth.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image

class PageAssetImageBranch(private val page: VipPage) : (ConditionView) -> Unit {
    override fun invoke(attrs: ConditionView) {
        attrs.Image(PageAssetImageView(page))
        attrs.vif(PageWidthConditionA(page), SvipBadgeBranch(page))
    }
}
