/*
 * Fills the fallback branch of a condition view by handing it to the content renderer that
 * PlayerQualitySettingPage.accessRenderQualityContent returns for this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.directives.ConditionView

/**
 * 默认条件分支
 */
internal class BodyElseBranch(private val page: PlayerQualitySettingPage) : Function1<ConditionView, Unit> {
	override fun invoke(view: ConditionView) {
		PlayerQualitySettingPage.accessRenderQualityContent(page, page).invoke(view)
	}
}
