/*
 * Handles a row's select callback by asking the page to run selection for the item bound to that
 * row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem

internal class QualityOptionSelectHandler(
    private val page: PlayerQualitySettingPage,
    private val qualityItem: QualityItem,
) : ((Boolean) -> Unit) {
    override fun invoke(isSelected: Boolean) {
        // Passes true whatever isSelected reports.
        page.executeQualitySelection(qualityItem, true)
    }
}
