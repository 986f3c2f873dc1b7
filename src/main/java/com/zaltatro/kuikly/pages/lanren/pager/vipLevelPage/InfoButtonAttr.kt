/*
 * Gives the info button a fixed 48 by 44 box with a left margin of 10 and no right margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonAttr

/**
 * 信息按钮属性配置
 */
internal object InfoButtonAttr : (ButtonAttr) -> Unit {
    override fun invoke(it: ButtonAttr) {
        it.marginLeft(10f)
        it.marginRight(0f)
        it.width(48f)
        it.height(44f)
    }
}
