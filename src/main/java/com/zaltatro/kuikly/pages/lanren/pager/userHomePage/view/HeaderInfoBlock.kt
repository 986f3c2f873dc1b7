/*
 * Lays out the header's info column. It styles the div with HeaderInfoAttr and adds the info row.
 * Three vif branches follow, each deciding on its own whether its body is built. A velseif branch
 * comes last.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class HeaderInfoBlock(private val headerView: UserHeaderView, private val isSmallWidth: Boolean) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HeaderInfoAttr)
        view.View(HeaderInfoRow(headerView, isSmallWidth))
        view.vif(HeaderIfCondition(headerView), HeaderIfBody(headerView))
        view.vif(HeaderSecondIfCondition(headerView), HeaderSecondIfBody(headerView))
        view.vif(HeaderThirdIfCondition(headerView), HeaderThirdIfBlock(headerView))
        // velseif chains onto the vif just before it, so this body is built only when
        // HeaderThirdIfCondition fails and isSelfHome is false. Keep it directly after the third
        // vif.
        view.velseif(HeaderElseIfCondition(headerView), HeaderElseIfBody(headerView))
    }
}
