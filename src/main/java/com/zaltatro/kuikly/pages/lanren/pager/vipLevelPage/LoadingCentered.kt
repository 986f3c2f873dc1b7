/*
 * Applies alignItemsCenter to the loading view's attributes, and that is its only setting.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

object LoadingCentered : (LoadingViewAttr) -> Unit {
  override fun invoke(attr: LoadingViewAttr) {
    attr.alignItemsCenter()
  }
}
