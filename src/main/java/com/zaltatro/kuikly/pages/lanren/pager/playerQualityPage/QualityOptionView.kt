/*
 * Configures one quality option view for its item by first applying the attributes that bind the
 * item and set its selected and tag flags, then attaching the select event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeView

internal class QualityOptionView(
    private val qualityItem: QualityItem,
    private val page: PlayerQualitySettingPage,
) : ((AudioQualityOptionComposeView) -> Unit) {
    override fun invoke(option: AudioQualityOptionComposeView) {
        option.attr(QualityOptionAttr(qualityItem, page))
        option.event(QualityOptionEvent(page, qualityItem))
    }
}
