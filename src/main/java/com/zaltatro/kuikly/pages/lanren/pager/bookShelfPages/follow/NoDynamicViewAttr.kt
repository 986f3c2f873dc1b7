/*
 * Centres the row on its parent's cross axis and lays out its children horizontally.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

val NoDynamicViewAttr: DivAttr.() -> Unit = {
    alignSelfCenter()
    flexDirectionRow()
}
