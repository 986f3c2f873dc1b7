/*
 * Stacks children in a column that is as tall as the 65 cover, spreads them with space-around, and
 * sets a left margin of 10.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val RankTextColumnAttr: (DivAttr.() -> Unit) = {
    height(65f)
    marginLeft(10f)
    justifyContentSpaceAround()
    flexDirectionColumn()
}
