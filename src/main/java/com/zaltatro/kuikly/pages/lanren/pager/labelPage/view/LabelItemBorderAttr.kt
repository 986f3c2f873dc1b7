/*
 * Builds the attribute block for the 60 by 27 pill that holds the loading indicator. The border
 * color depends on the label's type. A null item leaves the border unset, while size, centering
 * and the half-height radius still apply.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

/**
 * 加载指示器容器属性 - 按标签类型设置边框，固定尺寸、居中和圆角
 */
internal fun LabelItemBorderAttr(item: LabelItem?): DivAttr.() -> Unit = {
    item?.also {
        // Type 1 gets a fixed gray border. Every other type follows the theme's divider color.
        if (it.type == 1) {
            border(Border(1f, BorderStyle.SOLID, Color(0xFFD0D0D0)))
        } else {
            border(Border(1f, BorderStyle.SOLID, ThemeColors.instance.dividerColor()))
        }
    }
    width(60f)
    height(27f)
    alignItemsCenter()
    justifyContentCenter()
    borderRadius(27f / 2)
}
