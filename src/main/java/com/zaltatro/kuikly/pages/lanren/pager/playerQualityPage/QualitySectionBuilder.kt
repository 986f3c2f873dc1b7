/*
 * Lays out the quality section container: it applies the header styling, adds a header title, then
 * adds a child view that holds the section content built from the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class QualitySectionBuilder(private val page: PlayerQualitySettingPage) : (DivView) -> Unit {
    override fun invoke(container: DivView) {
        container.attr(QualityHeaderAttr())
        container.Text(QualityHeaderText())
        container.View(QualitySectionContent(page))
    }
}
