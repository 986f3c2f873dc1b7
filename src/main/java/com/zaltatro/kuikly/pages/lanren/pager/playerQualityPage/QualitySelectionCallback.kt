/*
 * Handles the outcome of choosing a quality item. On success it stores the item as the page's
 * Wi-Fi or non-Wi-Fi selection, picked by isWiFiMode, and on failure it shows a toast through the
 * bridge module.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem

/**
 * 音质选择回调
 */
internal class QualitySelectionCallback(
	private val isWiFiMode: Boolean,
	private val page: PlayerQualitySettingPage,
	private val qualityItem: QualityItem
) : Function1<Boolean, Unit> {
	
	override fun invoke(success: Boolean) {
		if (success) {
			// isWiFiMode is fixed when the callback is built, so each instance updates only one of
			// the two selections.
			if (isWiFiMode) {
				PlayerQualitySettingPage.accessSetWifiSelectedQuality(page, qualityItem)
			} else {
				PlayerQualitySettingPage.accessSetNonWifiSelectedQuality(page, qualityItem)
			}
		} else {
			// 失败时通过桥接模块提示
			PageContextHelper.bridgeModule(page).showToast("")
		}
	}
}
