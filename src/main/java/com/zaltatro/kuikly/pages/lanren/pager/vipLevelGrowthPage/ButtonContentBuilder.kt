/*
 * Fills in a button by applying buttonAttr, adding buttonImage as its image, and then attaching a
 * click handler that closes the pager.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.compose.ButtonView

internal class ButtonContentBuilder(
    private val pager: VipGrowthFeedPager
) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        button.attr(buttonAttr)
        button.Image(buttonImage)
        button.event(ButtonClickHandler(pager))
    }
}
