/*
 * Configures the navigation bar with its title text, a back icon, a visible status bar and the
 * theme's page background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.component.NaviBarAttr
import theme.ThemeColors

/**
 * 导航栏属性配置
 */
internal object BodyNaviBarAttr : Function1<NaviBarAttr, Unit> {
	override fun invoke(attr: NaviBarAttr) {
		attr.title("")
		attr.showBackIcon()
		attr.showStatusBar(true)
		attr.backgroundColor(ThemeColors.pageBackground())
	}
}
