/*
 * Row style that fills free space and spreads its children evenly in a horizontal line.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal val FilterRowAttr: DivAttr.() -> Unit = {
  margin(5f)
  flex(1f)
  flexDirectionRow()
  justifyContentSpaceAround()
}
