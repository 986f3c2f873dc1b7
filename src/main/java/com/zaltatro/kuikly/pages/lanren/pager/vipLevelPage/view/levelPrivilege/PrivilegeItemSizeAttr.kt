/*
 * Gives a fixed 12 by 98 box, which PrivilegeListSpacer applies to pad past the last card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr

/** 列表尾部占位块的尺寸 */
internal object PrivilegeItemSizeAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.width(12f)
        divAttr.height(98f)
    }
}
