/*
 * Configures the network error view for a page so that its items are centered and a retry click
 * runs RetryAction, which reloads the page's data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

/**
 * 网络错误属性体
 */
internal class NetworkErrorAttrBody(private val page: PlayerQualitySettingPage) : Function1<NetworkErrorViewAttr2, Unit> {
	override fun invoke(attr: NetworkErrorViewAttr2) {
		attr.alignItemsCenter()
		attr.onRetryClick(RetryAction(page))
	}
}
