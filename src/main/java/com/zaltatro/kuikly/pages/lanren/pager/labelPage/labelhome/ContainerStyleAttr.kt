/*
 * Styles the page container: its background color depends on whether the nav bar shows the label
 * name, and flex 1 makes it fill remaining space.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import sn.ThemeColors
import sn.themeColor

internal class ContainerStyleAttr(private val page: LabelHomePage) : (ContainerAttr) -> Unit {
    override fun invoke(attr: ContainerAttr) {
        if (page.readNavIsShowName()) {
            attr.backgroundColor(Color.themeColor("", ""))
        } else {
            attr.backgroundColor(ThemeColors.pageBackground())
        }
        attr.flex(1f)
    }
}
