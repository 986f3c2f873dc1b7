/*
 * Styles one folder card as a padded, rounded column and tags its element with FolderTagAttr,
 * which reads the card width from a FloatRef shared with the caller.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import kotlin.jvm.internal.Ref
import theme.parse

class FolderItemStyle(private val itemWidth: Ref.FloatRef) : (DivAttr) -> Unit {
    override fun invoke(itemStyle: DivAttr) {

        // The ref is read each time the style runs, not when the style is built, so the latest
        // value stored by the caller is used.
        itemStyle.width(itemWidth.element)
        itemStyle.flexDirectionColumn()
        itemStyle.backgroundColor(
            Color.parse(
                "",
                ""
            )
        )
        itemStyle.borderRadius(4f)
        itemStyle.padding(8f, 12f, 8f, 12f)

        itemStyle.dtElement(FolderTagAttr)

    }
}
