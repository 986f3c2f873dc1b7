/*
 * Sets a fixed label style: 14-point regular weight in the theme text colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal object HeaderItemTextAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(14f)
        attr.fontWeight400()
        attr.color(ThemeColors.instance.textColor())
        attr.text("")
        // Spaces the label 6 from the image that precedes it in HeaderThirdIfItem.
        attr.marginLeft(6f)
    }
}
