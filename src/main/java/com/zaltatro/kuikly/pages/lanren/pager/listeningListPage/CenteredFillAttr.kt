/*
 * Styles a div to take the remaining flex space, center its children and use the theme's primary
 * background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivAttr
import sn.ThemeColors

/** 居中填充容器 */
internal object CenteredFillAttr : ((DivAttr) -> Unit) {
    override fun invoke(container: DivAttr) {
        container.flex(1f)
        container.allCenter()
        container.backgroundColor(ThemeColors.instance.primary())
    }
}
