/*
 * Sets up the label list's loading view: it applies LabelListViewLoadingAttr and ties loading to
 * the view about to appear, so each time the loading view shows, the list fetches its data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.tencent.kuikly.core.base.event.willAppear

internal class LabelListViewLoadingConfig(private val ctx: LabelListView) : (LoadingView) -> Unit {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr(LabelListViewLoadingAttr)
        loadingView.event {
            // Since showing IS_LOADING or a reload brings this view up, this is where every load
            // of the list begins.
            willAppear {
                ctx.initData()
            }
        }
    }
}
