/*
 * Styles a tab label: its text is the item string, with a fixed 15 font size, 21 line height and
 * regular weight.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import colors.fromHex
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

/**
 * Tab 按钮文字属性构造器。
 * 设置字号、行高、颜色（根据皮肤区分黑/白）与字重。
 */
internal class LevelButtonTextAttrBuilder(
    private val item: String,
    private val page: VipLevelPage
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        with(attr) {
            text(item)
            fontSize(15.0f)
            lineHeight(21.0f)
            // The color is picked from page.isLightTheme each time this builder runs, so the label
            // follows the current theme.
            val bg = Color.fromHex(if (page.isLightTheme) "#000000" else "#FFFFFF")
            color(bg)
            fontWeight400()
        }
    }
}
