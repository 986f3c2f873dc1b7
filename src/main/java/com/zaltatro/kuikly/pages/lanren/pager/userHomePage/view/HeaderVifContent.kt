/*
 * Body for a vif branch that creates one child View and delegates its whole setup to
 * HeaderDivView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/** vif 分支内容：创建 [HeaderDivView] 描述的 DivView */
internal class HeaderVifContent(private val ctx: UserHeaderView) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        // ctx is passed on so the nested branches can read the header's attributes and state.
        it.View(HeaderDivView(ctx))
    }
}
