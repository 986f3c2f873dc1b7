/*
 * Stateless shared button attributes: a fixed width of 263, centred by alignSelfCenter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivAttr

object VipButtonAttr : (DivAttr) -> Unit {
  override fun invoke(it: DivAttr) {
    it.width(263f)
    it.alignSelfCenter()
  }
}
