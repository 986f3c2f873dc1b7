/*
 * Registers a LayoutHeightListener for this Div's layout frame changes, so the page receives each
 * new frame height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivEvent

class LayoutEventBlock(private val ctx: VipPage) : (DivEvent) -> Unit {
  override fun invoke(it: DivEvent) {
    it.layoutFrameDidChange(LayoutHeightListener(ctx))
  }
}
