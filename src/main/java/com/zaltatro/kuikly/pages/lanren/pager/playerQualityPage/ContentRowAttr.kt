/*
 * Lays out a content row as a horizontal flex row of height 18, with a left margin of 12 and a top
 * margin of 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * 内容行属性配置
 */
internal object ContentRowAttr : Function1<DivAttr, Unit> {
	override fun invoke(attr: DivAttr) {
		attr.height(18f)
		attr.marginLeft(12f)
		attr.marginTop(20f)
		attr.flexDirectionRow()
	}
}
