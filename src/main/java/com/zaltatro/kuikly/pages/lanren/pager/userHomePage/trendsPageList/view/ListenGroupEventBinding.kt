/*
 * Attaches the single click handler of a listen-group post row, capturing its item and the list
 * context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class ListenGroupEventBinding(
    private val data: Any?,
    private val ctx: UserPageTrendsList,
) : (UserTrendsListenGroupEvent) -> Unit {

    override fun invoke(receiver: UserTrendsListenGroupEvent) {
        receiver.click(ListenGroupClickBinding(data, ctx))
    }
}
