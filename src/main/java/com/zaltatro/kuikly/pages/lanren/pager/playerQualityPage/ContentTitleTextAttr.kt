/*
 * Styles section title text with font size 13 and line height 18, at weight 400, in the theme's
 * section title color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/**
 * 内容标题文本属性配置
 */
internal object ContentTitleTextAttr : Function1<TextAttr, Unit> {
	override fun invoke(attr: TextAttr) {
		attr.lineHeight(18f)
		attr.text("")
		attr.fontSize(13f)
		attr.fontWeight400()
		attr.color(ThemeColors.sectionTitleColor())
		attr.useDpFontSizeDim(true)
	}
}
