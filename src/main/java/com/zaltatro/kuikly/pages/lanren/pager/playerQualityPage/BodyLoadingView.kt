/*
 * Sets up an LRLoadingView by applying BodyLoadingAttr, which gives it the page background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

/**
 * 加载视图组件
 */
internal object BodyLoadingView : Function1<LRLoadingView, Unit> {
	override fun invoke(view: LRLoadingView) {
		view.attr(BodyLoadingAttr)
	}
}
