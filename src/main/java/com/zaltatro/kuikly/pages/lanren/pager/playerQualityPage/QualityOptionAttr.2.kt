/*
 * Sets the display state of one quality option row from its item and the page's current choice.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.AudioQualityOptionComposeViewAttr

internal class QualityOptionAttr(private val qualityItem: QualityItem, private val page: PlayerQualitySettingPage) :
    (AudioQualityOptionComposeViewAttr) -> Unit {
    override fun invoke(attr: AudioQualityOptionComposeViewAttr) {
        attr.quality = qualityItem
        // The row shows as selected when its item equals the page's non-Wi-Fi selection.
        attr.selected = page.nonWifiSelectedQuality == qualityItem
        // Each tier flag is true only when the item's tag equals that tier's raw value. A tag that
        // matches none of them leaves all three flags false.
        attr.isVip = qualityItem.tag == ResQualityTag.VIP.rawValue
        attr.isSVip = qualityItem.tag == ResQualityTag.SVIP.rawValue
        attr.isFree = qualityItem.tag == ResQualityTag.FREE.rawValue
        attr.sound_quality_scene = "2"
    }
}
