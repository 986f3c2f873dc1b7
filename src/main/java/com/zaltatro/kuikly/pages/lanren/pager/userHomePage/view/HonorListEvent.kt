package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ListEvent

internal class HonorListEvent(private val ctx: UserHeaderView) : (ListEvent) -> Unit {
    override fun invoke(listEvent: ListEvent) {
        with(listEvent) {
            scroll { params ->
                val shouldLoadMore = ctx.hasMoreHonor && !ctx.isLoadingMoreHonor && ctx.honorList.isNotEmpty()
                // The list is 240 high with 40-high rows; load more once the last row comes into view.
                if (shouldLoadMore && params.offsetY + 240F >= ctx.honorList.size * 40F - 40F) {
                    ctx.loadMoreHonors()
                }
            }
        }
    }
}
