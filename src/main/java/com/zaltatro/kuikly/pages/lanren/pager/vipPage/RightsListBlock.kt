/*
 * Branch content that adds a VipRightsListView inside the ConditionView, configured through
 * RightsListBuilder with this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsListView
import com.tencent.kuikly.core.directives.ConditionView

class RightsListBlock(private val ctx: VipPage) : (ConditionView) -> Unit {
  override fun invoke(it: ConditionView) {
    it.VipRightsListView(RightsListBuilder(ctx))
  }
}
