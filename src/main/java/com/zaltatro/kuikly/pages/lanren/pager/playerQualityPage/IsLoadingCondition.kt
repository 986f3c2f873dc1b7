/*
 * Returns true only when the a() state of the page's view model equals PageStateType.IS_LOADING,
 * and reads that state again on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/**
 * 是否加载中的条件判断
 */
internal class IsLoadingCondition(private val page: PlayerQualitySettingPage) : Function0<Boolean> {
	override fun invoke(): Boolean = PlayerQualitySettingPage.getViewModel(page).a() == PageStateType.IS_LOADING
}
