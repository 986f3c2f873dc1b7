/*
 * Fills a condition view with a no-data view through showNoData, and NoDataBlock configures that
 * view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showNoData
import com.tencent.kuikly.core.directives.ConditionView

object NoDataVif : (ConditionView) -> Unit {
  override fun invoke(view: ConditionView) {
    view.showNoData(NoDataBlock)
  }
}
