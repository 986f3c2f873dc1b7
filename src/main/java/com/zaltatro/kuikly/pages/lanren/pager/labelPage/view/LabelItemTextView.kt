/*
 * Lays out a label's title in a single row. A 6 by 6 spacer comes before the title only when the
 * item's number is zero or absent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 标签文本视图
 */
internal fun LabelItemTextView(
    item: LabelItem?,
): DivView.() -> Unit = {
    attr {
        flexDirectionRow()
        alignItemsCenter()
    }
    vif({ (item?.number ?: 0) == 0 }) {
        // Shown when number is 0 or the item is null, which offsets the title by 6.
        View {
            attr {
                size(6f, 6f)
            }
        }
    }
    Text {
        attr {
            // A null item shows an empty title.
            text(item?.title ?: "")
            fontSize(18f)
            color(Color(0xFF333333))
            // Lets the title shrink to the row's width rather than push past it.
            flexShrink(1f)
            // 单行显示
            lines(1)
        }
    }
}
