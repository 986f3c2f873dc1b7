/*
 * Sizes the back button to a 48 by 44 box, with no left margin and a right margin of 10.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonAttr

object BackButtonStyle : (ButtonAttr) -> Unit {
  override fun invoke(attr: ButtonAttr) {
    attr.marginLeft(0f)
    attr.marginRight(10f)
    attr.width(48f)
    attr.height(44f)
  }
}
