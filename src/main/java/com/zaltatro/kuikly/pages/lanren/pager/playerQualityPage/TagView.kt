/*
 * Builds a tag as a div styled by TagAttr for this page, with one text child styled by TagText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * 标签视图
 */
internal class TagView(private val page: PlayerQualitySettingPage) : Function1<DivView, Unit> {
	override fun invoke(view: DivView) {
		view.attr(TagAttr(page))
		view.Text(TagText)
	}
}
