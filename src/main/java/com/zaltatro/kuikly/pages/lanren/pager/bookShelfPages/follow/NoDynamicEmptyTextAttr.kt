/*
 * Sets the fixed empty-message text in the hint colour, passes 15f to hintTextStyle and applies
 * applySpacing(8f).
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.hintTextStyle
import com.zaltatro.kuikly.pages.lanren.common.applySpacing
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

val NoDynamicEmptyTextAttr: TextAttr.() -> Unit = {
    text("暂无发布消息")
    hintTextStyle(15f)
    applySpacing(8f)
    color(ThemeColors.hintTextColor())
}
