/*
 * Body of HeaderInfoBlock's third vif: when that condition holds, adds one child div filled by
 * HeaderThirdIfContent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class HeaderThirdIfBlock(private val headerView: UserHeaderView) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.View(HeaderThirdIfContent(headerView))
    }
}
