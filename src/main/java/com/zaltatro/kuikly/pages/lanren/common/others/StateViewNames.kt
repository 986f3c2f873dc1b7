package com.zaltatro.kuikly.pages.lanren.common.others

import com.tencent.kuikly.core.base.ViewContainer

// The shared state views under the names the user home page's lists use.

fun ViewContainer<*, *>.EmptyStateView(init: LREmptyView.() -> Unit) = LREmptyView(init)

fun ViewContainer<*, *>.LoadingStateView(init: LRLoadingView.() -> Unit) = LRLoadingView(init)

fun ViewContainer<*, *>.ErrorStateView(init: LRErrorView.() -> Unit) = LRErrorView(init)

/** Puts the empty state view into a list's vif branch. */
object CommonViewHelper {
    fun show(container: ViewContainer<*, *>, init: LREmptyView.() -> Unit) = container.LREmptyView(init)
}
