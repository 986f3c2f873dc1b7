/*
 * Styles tag text with font size 9 and line height 13, at weight 400, in the theme's tag text
 * color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/**
 * 标签文本属性配置
 */
internal object TagTextAttr : Function1<TextAttr, Unit> {
	override fun invoke(attr: TextAttr) {
		attr.lineHeight(13f)
		attr.text("")
		attr.fontSize(9f)
		attr.fontWeight400()
		attr.color(ThemeColors.tagTextColor())
		attr.useDpFontSizeDim(true)
	}
}
