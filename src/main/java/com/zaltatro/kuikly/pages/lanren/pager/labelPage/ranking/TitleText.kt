/*
 * Applies TitleTextAttr so the text view shows the page title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.TextView

internal class TitleText(private val ctx: SubRankingPage) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(TitleTextAttr(ctx))
    }
}
