/*
 * Configures one option row from its item, binding the item, marking it selected when it equals
 * the page's selected quality, and deriving three flags from the item's tag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeViewAttr

internal class QualityOptionAttr(
    private val qualityItem: QualityItem,
    private val page: PlayerQualitySettingPage,
) : ((AudioQualityOptionComposeViewAttr) -> Unit) {
    override fun invoke(optionAttr: AudioQualityOptionComposeViewAttr) {
        optionAttr.setQuality(qualityItem)
        // Kotlin == compares by equals, so an equal copy of the selected item also shows as
        // selected.
        val isSelected = page.wifiSelectedQuality == qualityItem
        optionAttr.setSelected(isSelected)
        // Each flag checks the tag against one ResQualityTag raw value on its own, and a tag that
        // matches none leaves all three false.
        optionAttr.setVip(qualityItem.tag == ResQualityTag.VIP.rawValue)
        optionAttr.setSVip(qualityItem.tag == ResQualityTag.SVIP.rawValue)
        optionAttr.setFree(qualityItem.tag == ResQualityTag.FREE.rawValue)
        optionAttr.setSound_quality_scene("1")
    }
}
