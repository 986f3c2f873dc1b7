/*
 * Shared list styling: flex 1 fills the remaining space on the main axis, the scroll indicator is
 * hidden, and the background uses the theme's list background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ListAttr
import theme.ThemeColors

object LabelListAttrBlock : (ListAttr) -> Unit {
    override fun invoke(view: ListAttr) {
        view.flex(1f)
        view.showScrollerIndicator(false)
        view.backgroundColor(ThemeColors.listBackground())
    }
}
