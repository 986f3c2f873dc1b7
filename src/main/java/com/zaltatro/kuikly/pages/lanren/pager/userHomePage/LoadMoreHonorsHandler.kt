/*
 * Forwards a paging request to the page's loadMoreHonors, passing the next-page key, which may be
 * null, and the callback unchanged; the callback must accept a null result.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorListResult

internal class LoadMoreHonorsHandler(private val ctx: UserHomePage) : (String?, (HonorListResult?) -> Unit) -> Unit {
    override fun invoke(nextPageKey: String?, callback: (HonorListResult?) -> Unit) {
        ctx.loadMoreHonors(nextPageKey, callback)
    }
}
