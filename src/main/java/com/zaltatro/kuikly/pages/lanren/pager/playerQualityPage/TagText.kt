/*
 * Sets up the tag's TextView by applying TagTextAttr to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextView

/**
 * 标签文本
 */
internal object TagText : Function1<TextView, Unit> {
	override fun invoke(view: TextView) {
		view.attr(TagTextAttr)
	}
}
