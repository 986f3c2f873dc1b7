/*
 * Renders each entry of the lazy quality list as an audio quality option row, handing a per-item
 * builder the item and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOption
import com.tencent.kuikly.core.directives.LazyLoopDirectivesView

internal class QualityItemLoop(private val page: PlayerQualitySettingPage) :
    (LazyLoopDirectivesView<QualityItem>, QualityItem, Int, Int) -> Unit {
    override fun invoke(loop: LazyLoopDirectivesView<QualityItem>, item: QualityItem, index: Int, count: Int) {
        // A new builder for each item keeps every row bound to its own entry.
        loop.AudioQualityOption(QualityOptionBuilder(item, page))
    }
}
