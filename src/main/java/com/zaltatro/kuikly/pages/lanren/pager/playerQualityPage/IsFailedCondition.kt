/*
 * Returns true only when the a() state of the page's view model equals PageStateType.LOAD_FAILED,
 * and reads that state again on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/**
 * 是否加载失败的条件判断
 */
internal class IsFailedCondition(private val page: PlayerQualitySettingPage) : Function0<Boolean> {
	override fun invoke(): Boolean = PlayerQualitySettingPage.getViewModel(page).a() == PageStateType.LOAD_FAILED
}
