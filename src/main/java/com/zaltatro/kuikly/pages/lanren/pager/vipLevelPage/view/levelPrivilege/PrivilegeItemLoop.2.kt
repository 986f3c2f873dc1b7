/*
 * Per-element builder for vforIndex: casts each element to PrivilegeCardModule and adds one
 * PrivilegeItemContent view for it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View
import vo.PrivilegeCardModule

class PrivilegeItemLoop(
    private val ctx: VipLevelPrivilegeView
) : (LoopDirectivesView<*>, Any?, Int, Int) -> Unit {

    override fun invoke(
        loopView: LoopDirectivesView<*>,
        element: Any?,
        index: Int,
        count: Int
    ) {
        // Elements must be PrivilegeCardModule; any other type, or null, throws here.
        val cell = element as PrivilegeCardModule
        loopView.View(PrivilegeItemContent(cell, ctx))
    }
}
