/*
 * Text style for a label tag: it shows the title after "# ", so a title of Drama shows "# Drama",
 * and it passes 14 to applyTextStyle with the theme's tag text colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.applyTextStyle
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class LabelTextAttr(private val label: FollowLabel) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text("# ${label.title}")
        attr.applyTextStyle(14f)
        attr.color(ThemeColors.tagTextColor())
    }
}
