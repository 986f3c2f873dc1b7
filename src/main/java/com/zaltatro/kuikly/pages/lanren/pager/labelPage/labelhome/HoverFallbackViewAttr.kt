/*
 * Lays out the collapsed summary as a padded, flexible row with its text and arrow centred on both
 * axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object HoverFallbackViewAttr : (DivAttr) -> Unit {
  override fun invoke(attr: DivAttr) {
    attr.flex(1f)
    attr.padding(8f)
    attr.flexDirectionRow()
    attr.alignItemsCenter()
    attr.justifyContentCenter()
  }
}
