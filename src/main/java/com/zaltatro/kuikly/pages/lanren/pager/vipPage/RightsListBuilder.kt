/*
 * Builder for the rights list view that applies RightsListAttr, so its attributes are read from
 * this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsListView

class RightsListBuilder(private val ctx: VipPage) : (VipRightsListView) -> Unit {
  override fun invoke(it: VipRightsListView) {
    it.attr(RightsListAttr(ctx))
  }
}
