/*
 * Sizes the down-arrow icon at 12 by 6 with a 5-point left gap, and loads it from the page's
 * bundled assets under the LabelHomePage name.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object HoverFallbackArrowImageAttr : (ImageAttr) -> Unit {
  override fun invoke(attr: ImageAttr) {
    attr.margin(left = 5f)
    attr.width(12f)
    attr.height(6f)
    attr.src(ImageUri.pageAssets("icon_filter_down_arrow.webp").toUrl("LabelHomePage"))
  }
}
