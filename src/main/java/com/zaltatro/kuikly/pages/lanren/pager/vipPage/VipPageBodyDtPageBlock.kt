/*
 * Fills the DtPage fields: pageId is the page's pageId turned into a string, opacity is 0.5, and
 * params is a one-entry map.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.DtPage

internal class VipPageBodyDtPageBlock(private val ctx: VipPage) : Function1<DtPage, Unit> {
    override fun invoke(dtPage: DtPage) {
        dtPage.pageName("")
        dtPage.pageId("${ctx.pageId}")
        dtPage.opacity(0.5)
        dtPage.params(mapOf("" to 1))
    }
}
