/*
 * Styles the follow button container and attaches its DtElement data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.roundedPill
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

/**
 * 关注按钮属性
 */
internal object FollowButtonAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.let {
            it.height(36f)
            it.backgroundColor(ThemeColors.primary())
            it.borderRadius(4f)
            it.roundedPill(12f)
            it.marginTop(20f)
            // Row direction with allCenter places icon and text side by side, centered on both
            // axes.
            it.flexDirectionRow()
            it.allCenter()
            // Attaches the tag and params from FollowButtonElementAttr to this view.
            it.dtElement(FollowButtonElementAttr)
        }
    }
}
