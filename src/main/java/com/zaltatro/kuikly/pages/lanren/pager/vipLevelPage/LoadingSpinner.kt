/*
 * Configures a LoadingView by passing LoadingCentered to its attr block and sets nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

object LoadingSpinner : (LoadingView) -> Unit {
  override fun invoke(loading: LoadingView) {
    loading.attr(LoadingCentered)
  }
}
