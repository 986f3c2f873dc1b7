/*
 * Retry callback that reloads the page's data through PlayerQualitySettingPage.accessLoadData.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

/**
 * 重试操作回调
 */
internal class RetryAction(private val page: PlayerQualitySettingPage) : Function0<Unit> {
	override fun invoke() {
		PlayerQualitySettingPage.accessLoadData(page)
	}
}
