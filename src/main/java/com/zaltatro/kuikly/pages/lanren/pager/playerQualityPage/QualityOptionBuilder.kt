/*
 * Builds one audio quality option row by applying its attributes first and then its event wiring,
 * both bound to the same item and page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeView

internal class QualityOptionBuilder(private val qualityItem: QualityItem, private val page: PlayerQualitySettingPage) :
    (AudioQualityOptionComposeView) -> Unit {
    override fun invoke(optionView: AudioQualityOptionComposeView) {
        optionView.attr(QualityOptionAttr(qualityItem, page))
        // The select callback wired here sends the row's taps back to the page.
        optionView.event(QualityOptionEvent(page, qualityItem))
    }
}
