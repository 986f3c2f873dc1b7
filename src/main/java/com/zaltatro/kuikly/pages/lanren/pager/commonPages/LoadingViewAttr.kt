package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ViewContainer

/** The loading view's settings, shared with the list state views (common.others). */
typealias LoadingViewAttr = com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr

typealias LoadingViewEvent = com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewEvent

fun ViewContainer<*, *>.LoadingView(init: LoadingView.() -> Unit) {
    addChild(LoadingView(), init)
}

fun ViewContainer<*, *>.Loading(init: LoadingView.() -> Unit) = LoadingView(init)

/** The loading view of a page's loading-state branch. */
fun ViewContainer<*, *>.loadingState(init: LoadingView.() -> Unit) = LoadingView(init)

fun ViewContainer<*, *>.loadingView(init: LoadingView.() -> Unit) = LoadingView(init)

fun ViewContainer<*, *>.showLoading(init: LoadingView.() -> Unit) = LoadingView(init)

/** The loading view in [container] (a page's loading vif branch). */
@JvmName("showLoadingIn")
fun showLoading(container: ViewContainer<*, *>, init: LoadingView.() -> Unit) = container.LoadingView(init)
