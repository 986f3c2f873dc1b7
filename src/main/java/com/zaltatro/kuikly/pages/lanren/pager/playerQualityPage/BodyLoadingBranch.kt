/*
 * Fills the loading branch of a condition view by passing BodyLoadingView to
 * EmptyStateViewHelper.addLoadingView as the setup for the loading view it adds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyStateViewHelper
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 加载中的条件分支
 */
internal object BodyLoadingBranch : Function1<ConditionView, Unit> {
	override fun invoke(view: ConditionView) {
		EmptyStateViewHelper.addLoadingView(view, BodyLoadingView)
	}
}
