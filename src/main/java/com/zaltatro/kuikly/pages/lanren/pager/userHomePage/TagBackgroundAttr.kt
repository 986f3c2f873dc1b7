/*
 * Paints a div with the theme's card background color; every TagView applies it first.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr
import sn.ThemeColors

internal object TagBackgroundAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.backgroundColor(ThemeColors.cardBackground())
    }
}
