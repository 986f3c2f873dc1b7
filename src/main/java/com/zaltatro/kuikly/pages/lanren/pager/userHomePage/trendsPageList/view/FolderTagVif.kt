/*
 * Fills a conditional block with a single div styled by FolderTagView, so the block adds one
 * 9-unit-wide view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal object FolderTagVif : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.View(FolderTagView)
    }
}
