/*
 * Sets up the navigation bar component by applying BodyNaviBarAttr, which holds all of its
 * attribute settings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.component.LRNaviBar

/**
 * 导航栏组件
 */
internal object BodyNaviBar : Function1<LRNaviBar, Unit> {
	override fun invoke(naviBar: LRNaviBar) {
		naviBar.attr(BodyNaviBarAttr)
	}
}
