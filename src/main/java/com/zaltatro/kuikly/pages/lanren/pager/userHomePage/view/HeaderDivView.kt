/*
 * Builds the header content container. It applies HeaderDivAttr and then registers three separate
 * conditional chains, each pairing a condition object with a body builder that shares the same
 * UserHeaderView. Within a chain the conditions are checked in the order written, and only the
 * first true one renders its body.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.views.DivView

/**
 * 头部内容区的 DivView：设置属性后按条件依次组合多个 vif / velseif 分支
 */
internal class HeaderDivView(private val ctx: UserHeaderView) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        // Attributes are applied before any conditional children are added.
        it.attr(HeaderDivAttr)
        it.vif(
            HeaderIfCondition(ctx),
            HeaderIfBody(ctx)
        )
        // This vif starts a new chain, so the first vif above shows or hides on its own,
        // independent of everything below.
        it.vif(
            HeaderIf2Condition(ctx),
            HeaderIf2Body(ctx)
        )
        // Each velseif below belongs to the chain opened by the vif above it, so order sets
        // priority. If HeaderElseifCondition and VelseifExperience are both true, only the trace
        // image shows and the VIP trial icon does not.
        it.velseif(
            HeaderElseifCondition(ctx),
            VelseifTraceImage(ctx)
        )
        it.velseif(
            VelseifExperience(ctx),
            VelseifVipTrial(ctx)
        )
        it.velseif(
            Elseif3Condition(ctx),
            Elseif3Body(ctx)
        )
        it.velseif(
            Elseif4Condition(ctx),
            Elseif4Body(ctx)
        )
        it.velseif(
            Elseif5Condition(ctx),
            Elseif5Body(ctx)
        )
        // This vif opens a third chain, so LastIfBody can render alongside whichever branch of the
        // chain above has won.
        it.vif(
            LastIfCondition(ctx),
            LastIfBody(ctx)
        )
    }
}
