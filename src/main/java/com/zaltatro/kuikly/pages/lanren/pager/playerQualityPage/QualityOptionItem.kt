/*
 * Builds each row that the option list creates lazily, as an AudioQualityOption configured for the
 * row's item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOption
import com.tencent.kuikly.core.directives.LazyLoopDirectivesView

internal class QualityOptionItem(
    private val page: PlayerQualitySettingPage,
) : ((LazyLoopDirectivesView<QualityItem>, QualityItem, Int, Int) -> Unit) {
    override fun invoke(
        list: LazyLoopDirectivesView<QualityItem>,
        qualityItem: QualityItem,
        itemIndex: Int,
        listSize: Int,
    ) {
        // Only the item shapes the row; the index and list size passed by vforLazy do not change
        // it.
        list.AudioQualityOption(QualityOptionView(qualityItem, page))
    }
}
