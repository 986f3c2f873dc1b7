/*
 * Configures a NoDataView by applying NoDataCentered to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

object NoDataBlock : (NoDataView) -> Unit {
  override fun invoke(view: NoDataView) {
    view.attr(NoDataCentered)
  }
}
