/*
 * Styles a loading view's attributes by giving them the theme's page background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr
import theme.ThemeColors

/**
 * 加载视图属性配置
 */
internal object BodyLoadingAttr : Function1<LoadingViewAttr, Unit> {
	override fun invoke(attr: LoadingViewAttr) {
		attr.backgroundColor(ThemeColors.pageBackground())
	}
}
