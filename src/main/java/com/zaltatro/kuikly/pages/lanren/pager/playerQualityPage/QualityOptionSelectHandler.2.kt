/*
 * Handles a row's select event by asking the page to select that row's quality item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem

internal class QualityOptionSelectHandler(
    private val page: PlayerQualitySettingPage,
    private val qualityItem: QualityItem,
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
        page.selectQuality(qualityItem, false)
    }
}
