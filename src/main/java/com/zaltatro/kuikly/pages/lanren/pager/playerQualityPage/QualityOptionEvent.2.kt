/*
 * Attaches the selection callback to an option row, so choosing that row hands its item to the
 * page's quality selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeViewEvent

internal class QualityOptionEvent(private val page: PlayerQualitySettingPage, private val qualityItem: QualityItem) :
    (AudioQualityOptionComposeViewEvent) -> Unit {
    override fun invoke(optionView: AudioQualityOptionComposeViewEvent) {
        // Each row gets its own handler that holds its item.
        optionView.onSelect = QualityOptionSelectHandler(page, qualityItem)
    }
}
