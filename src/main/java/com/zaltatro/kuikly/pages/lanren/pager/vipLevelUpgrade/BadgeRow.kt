/*
 * Builds a container with a left margin that holds the background image, the user's level badge
 * and a fixed corner badge. Both badges use absolute positioning over the background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal class BadgeRow(
    private val margin: Float,
    private val ctx: VipLevelUpgradePopupView
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(MarginLeftAttr(margin))
        view.Image(BackgroundImage)
        view.Image(BadgeImage(ctx))
        view.Image(CornerBadgeImage)
    }
}
