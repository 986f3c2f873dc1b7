/*
 * Styles a TextView by applying RightsTextAttr and forwards the AnchorRightsView context to that
 * attribute builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

/**
 * 权益文字（TextView）
 */
internal class RightsTextBlock(private val ctx: AnchorRightsView) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(RightsTextAttr(ctx))
    }
}
