/*
 * Applies the shared attribute object to the down-arrow image beside the collapsed filter summary.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ImageView

internal object HoverFallbackArrowImage : (ImageView) -> Unit {
  override fun invoke(image: ImageView) {
    image.attr(HoverFallbackArrowImageAttr)
  }
}
