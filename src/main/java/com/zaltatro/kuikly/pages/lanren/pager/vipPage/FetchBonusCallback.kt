/*
 * Marks the page's bonus as fetched each time it is called.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

internal class FetchBonusCallback(
    private val ctx: VipPage
) : () -> Unit {
    override fun invoke() {
        with(ctx) { setBonusFetched(true) }
    }
}
