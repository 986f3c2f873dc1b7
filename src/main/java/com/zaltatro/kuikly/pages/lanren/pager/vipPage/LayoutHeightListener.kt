/*
 * Forwards the height of each changed layout frame to the page through updateHeadHeight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.layout.Frame

class LayoutHeightListener(private val ctx: VipPage) : (Frame) -> Unit {
  override fun invoke(it: Frame) {
    ctx.updateHeadHeight(it.height)
  }
}
