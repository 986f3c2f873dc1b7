/*
 * Styles the small tag box with margins, padding, rounded corners and a background color from
 * ColorUtils2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.ColorUtils2

/**
 * 标签属性配置
 */
internal class TagAttr(private val page: PlayerQualitySettingPage) : Function1<DivAttr, Unit> {
	override fun invoke(attr: DivAttr) {
		attr.margin(2f, 4f, 1f)
		attr.padding(1f, 4f, 1f, 4f)
		attr.backgroundColor(ColorUtils2.colorOf(Color, "", ""))
		attr.borderRadius(2f)
		// The tag is shown or hidden according to the page's accessIsWiFi value.
		attr.visibility(PlayerQualitySettingPage.accessIsWiFi(page))
	}
}
