/*
 * Styles the badge container as a small padded, rounded box and ties whether it shows to the
 * page's WiFi flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.colorOf

internal class QualityBadgeAttr(
    private val page: PlayerQualitySettingPage,
) : ((DivAttr) -> Unit) {
    override fun invoke(badgeAttr: DivAttr) {
        badgeAttr.margin(2f, 4f, 1f)
        badgeAttr.padding(1f, 4f, 1f, 4f)
        badgeAttr.backgroundColor(Color.colorOf("", ""))
        badgeAttr.borderRadius(2f)
        // The badge shows only while page.isWiFi is false.
        badgeAttr.visibility(!page.isWiFi)
    }
}
