/*
 * Callback for the avatar colour lookup. It writes the received Color as the background of the
 * DivAttr it was built with, which is the announcer cell.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

/**
 * 背景颜色设置类
 * 用于设置元素的背景颜色
 *
 * @param attr DivAttr属性对象
 */
internal class BackgroundColorSetter(
    private val attr: DivAttr
) : Function1<Color, Unit> {
    override fun invoke(color: Color) {
        attr.backgroundColor(color)
    }
}
