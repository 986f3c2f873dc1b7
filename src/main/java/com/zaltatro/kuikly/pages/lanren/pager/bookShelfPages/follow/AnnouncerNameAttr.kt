/*
 * Styles the announcer name as a single centred line in a 15f font with a 4f top margin. A null
 * name is shown as an empty string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.views.TextAttr

/**
 * 主播名称属性类
 * 配置主播名称文本的样式属性
 *
 * @param announcer 主播信息
 */
internal class AnnouncerNameAttr(
    private val announcer: AnnouncerInfo
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        TextStyles.StyleConfig(attr, marginTop = 4f)
        attr.lines(1)
        attr.textAlignCenter()
        TextStyleHelper.applyFont(attr, 15f)
        attr.alignSelfCenter()
        attr.text(announcer.name ?: "")
        // Together with lines(1), this cuts names that are too wide for the cell at the tail.
        attr.textOverFlowTail()
    }
}
