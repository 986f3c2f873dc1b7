/*
 * On REFRESHING, calls the host's previousLabel callback, if one is set, unless labelId is -2 or
 * search is on, then ends the refresh at once; other states do nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshViewState

internal class LabelListViewRefreshStateChange(val ctx: LabelListView) :
    (RefreshViewState) -> Unit {
    override fun invoke(state: RefreshViewState) {
        when (state) {
            RefreshViewState.REFRESHING -> {
                if(ctx.attr.labelId != -2 && !ctx.attr.isSearch){
                    ctx.event.previousLabel?.invoke()
                }
                ctx.refreshRef?.view?.endRefresh()
            }

            else -> {}
        }
    }
}
