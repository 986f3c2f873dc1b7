/*
 * Sets a fixed test tag on the page attribute through setTestTag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.DtPageAttr

object PageTagSetter : (DtPageAttr) -> Unit {
  override fun invoke(dtPage: DtPageAttr) {
    dtPage.setTestTag("s57")
  }
}
