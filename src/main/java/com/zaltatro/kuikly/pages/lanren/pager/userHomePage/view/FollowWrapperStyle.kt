/*
 * Styles a centred 36-high row with 12 horizontal padding and a 20 top margin, which is the same
 * height the follow and message buttons use.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.horizontalPadding
import com.tencent.kuikly.core.views.DivAttr

/**
 * FollowWrapperStyle - 原 attr 块
 */
internal object FollowWrapperStyle : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.height(36f)
        horizontalPadding(attr, 12f)
        attr.marginTop(20f)
        attr.flexDirectionRow()
        attr.allCenter()
    }
}
