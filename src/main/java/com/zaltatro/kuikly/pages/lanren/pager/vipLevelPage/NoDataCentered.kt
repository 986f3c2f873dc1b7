/*
 * Applies alignItemsCenter to the no-data view's attributes and sets nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

object NoDataCentered : (NoDataViewAttr) -> Unit {
  override fun invoke(attr: NoDataViewAttr) {
    attr.alignItemsCenter()
  }
}
