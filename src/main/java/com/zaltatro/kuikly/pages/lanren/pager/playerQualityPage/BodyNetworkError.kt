/*
 * Sets up a NetworkErrorView for one page by applying a NetworkErrorAttrBody bound to that page,
 * which wires up the retry action.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

/**
 * 网络错误视图
 */
internal class BodyNetworkError(private val page: PlayerQualitySettingPage) : Function1<NetworkErrorView, Unit> {
	override fun invoke(view: NetworkErrorView) {
		view.attr(NetworkErrorAttrBody(page))
	}
}
