/*
 * Fills the quality content area by applying the root styling, then adding a title text and, after
 * it in child order, the body built from the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class QualityContentRoot(
    private val page: PlayerQualitySettingPage,
) : ((DivView) -> Unit) {
    override fun invoke(content: DivView) {
        content.attr(QualityRootAttr)
        content.Text(QualityRootTitle)
        content.View(QualityRootBody(page))
    }
}
