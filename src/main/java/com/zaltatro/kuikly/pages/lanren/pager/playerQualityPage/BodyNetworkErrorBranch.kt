/*
 * Fills the network error branch of a condition view by adding a network error view through
 * NetworkErrorDirective, configured by BodyNetworkError.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorDirective
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 网络错误的条件分支
 */
internal class BodyNetworkErrorBranch(private val page: PlayerQualitySettingPage) : Function1<ConditionView, Unit> {
	override fun invoke(view: ConditionView) {
		// A new BodyNetworkError is built on each call and carries the page, so that retry reloads
		// this page's data.
		NetworkErrorDirective.addNetworkErrorView(view, BodyNetworkError(page))
	}
}
