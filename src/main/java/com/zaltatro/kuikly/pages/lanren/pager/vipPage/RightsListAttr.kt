/*
 * Configures the rights list view from page state: hidden title, fixed margins, the page title,
 * rights info from the view model, and the VIP model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsListViewAttr

class RightsListAttr(private val ctx: VipPage) : (VipRightsListViewAttr) -> Unit {
  override fun invoke(it: VipRightsListViewAttr) {
    it.setTitleVisibility(false)
    it.setRightViewMarginTop(12f)
    it.setFirstItemViewMarginLeft(12f)
    it.setTitleMarginTop(8f)
    it.setTitle(ctx.title)
    // Passes null when the page has no view model.
    it.updateVipRightInfoList(ctx.viewModel?.vipPageModel2)
    it.setVipModel(ctx.vipModel)
    
    // Asks for a position reset only after the page has recorded a positive head height.
    if (ctx.headHeight > 0) {
      it.resetPositionHandler?.invoke()
    }
  }
}
