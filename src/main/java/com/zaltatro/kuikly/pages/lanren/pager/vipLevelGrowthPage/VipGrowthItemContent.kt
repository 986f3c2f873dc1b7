/*
 * Builds the middle column of one feed row, with the item's title above its event time. It reads
 * only the FeedItem passed in. It uses the same 42 height as the card row, so the two lines span
 * the row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.model.FeedItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import util.ColorUtils

/**
 * 列表中间信息
 */
internal class VipGrowthItemContent(private val item: FeedItem) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        // A column with space-between puts the title at the top edge and the time at the bottom
        // edge.
        view.attr {
            flexDirectionColumn()
            justifyContentSpaceBetween()
            height(42f)
        }

        view.Text {
            attr {
                TextStyleHelper.applyBaseStyle(this)
                fontSize(15f)
                text(item.title)
                color(ColorUtils.parseColor(Color, "#000000"))
            }
        }
        // The time line uses size 12 against the title's 15, so it reads as secondary information.
        view.Text {
            attr {
                text(item.eventAt)
                TextStyleHelper.applyBaseStyle(this)
                fontSize(12f)
                color(ColorUtils.parseColor(Color, "#6B000000"))
            }
        }
    }
}
