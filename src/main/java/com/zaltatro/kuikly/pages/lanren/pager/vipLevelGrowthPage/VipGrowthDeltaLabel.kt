/*
 * Renders the growth amount of one FeedItem, either a plus-prefixed delta or the item's
 * description, in a fixed size and colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.model.FeedItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView
import util.ColorUtils

/**
 * 成长值
 */
internal class VipGrowthDeltaLabel(private val item: FeedItem) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr {
            TextStyleHelper.applyBaseStyle(this)
            fontSize(16f)
            // Any src other than level_change shows the delta, so a delta of 20 reads +20; a
            // level_change item shows desc instead.
            text(
                if (item.src != "level_change") "+${item.delta}" else item.desc
            )
            color(ColorUtils.parseColor(Color, "#EBB546"))
        }
    }
}
