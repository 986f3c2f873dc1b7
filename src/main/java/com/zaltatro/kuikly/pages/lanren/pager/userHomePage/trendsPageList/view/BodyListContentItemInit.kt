/*
 * Configures one UserTrendsListenGroupView from a list item by applying ListenGroupAttr built from
 * the item, index and last flag, then ListenGroupEvent bound to the owning list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

internal class BodyListContentItemInit(
    private val data: Any?,
    private val idx: Int,
    private val last: Boolean,
    private val ctx: UserPageTrendsList,
) :
    ((UserTrendsListenGroupView) -> Unit) {

    override fun invoke(view: UserTrendsListenGroupView) {
        view.attr(ListenGroupAttr(data, idx, last))
        view.event(ListenGroupEvent(data, ctx))
    }
}
