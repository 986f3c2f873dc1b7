/*
 * Lays out the privilege section body: applies PrivilegeBodyAttr, then renders the vif branch
 * while its condition holds and otherwise builds the privilege list through velse.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class PrivilegeBodyBlock(private val ctx: VipLevelPrivilegeView) : (DivView) -> Unit {

    override fun invoke(div: DivView) {
        div.attr(PrivilegeBodyAttr)
        div.vif(PrivilegeConditionIf(ctx),PrivilegeConditionElse(ctx))
        div.velse(PrivilegeListElse(ctx))
    }
}
