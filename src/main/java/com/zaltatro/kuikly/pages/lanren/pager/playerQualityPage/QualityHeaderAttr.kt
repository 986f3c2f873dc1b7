/*
 * Lays out the header as an 18-tall horizontal row, which matches the 18 line height of its text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivAttr

internal object QualityHeaderAttr : ((DivAttr) -> Unit) {
    override fun invoke(headerAttr: DivAttr) {
        headerAttr.height(18f)
        headerAttr.marginLeft(12f)
        headerAttr.marginTop(20f)
        headerAttr.flexDirectionRow()
    }
}
