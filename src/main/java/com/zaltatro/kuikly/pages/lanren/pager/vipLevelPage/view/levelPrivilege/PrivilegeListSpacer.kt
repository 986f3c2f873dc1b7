/*
 * Applies PrivilegeItemSizeAttr and nothing else, so it only takes up space after the cards.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivView

/** 列表尾部的占位块 */
internal object PrivilegeListSpacer : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        div.attr(PrivilegeItemSizeAttr)
    }
}
