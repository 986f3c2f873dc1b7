/*
 * Wires one option row's select event to a handler bound to the page and to that row's item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeViewEvent

internal class QualityOptionEvent(
    private val page: PlayerQualitySettingPage,
    private val qualityItem: QualityItem,
) : ((AudioQualityOptionComposeViewEvent) -> Unit) {
    override fun invoke(optionEvent: AudioQualityOptionComposeViewEvent) {
        // Each row gets its own handler, so each callback stays tied to its own item.
        optionEvent.setOnSelect(QualityOptionSelectHandler(page, qualityItem))
    }
}
