/*
 * Fills a condition view with a loading view through showLoading, and LoadingSpinner sets that
 * loading view up.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showLoading
import com.tencent.kuikly.core.directives.ConditionView

object LoadingVif : (ConditionView) -> Unit {
  override fun invoke(view: ConditionView) {
    view.showLoading(LoadingSpinner)
  }
}
