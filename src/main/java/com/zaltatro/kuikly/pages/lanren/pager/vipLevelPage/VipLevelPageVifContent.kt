/*
 * Content of a page-level vif branch. It adds a View from VipLevelPageVifView, then the main List
 * from VipLevelPageList, then a nested vif that shows the bottom purchase bar depending on
 * page.showBottomBar, which VipLevelPageFallback reads.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View

internal class VipLevelPageVifContent(private val page: VipLevelPage) : (ConditionView) -> Unit {

    override fun invoke(condition: ConditionView) {
        condition.View(VipLevelPageVifView(page))
        condition.List(VipLevelPageList(page))
        condition.vif(VipLevelPageFallback(page), VipLevelPageBottomBarCondition(page))
    }
}
