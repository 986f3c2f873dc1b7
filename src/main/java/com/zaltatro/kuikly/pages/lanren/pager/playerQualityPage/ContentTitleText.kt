/*
 * Sets up a section title TextView by applying ContentTitleTextAttr to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextView

/**
 * 内容标题文本
 */
internal object ContentTitleText : Function1<TextView, Unit> {
	override fun invoke(view: TextView) {
		view.attr(ContentTitleTextAttr)
	}
}
