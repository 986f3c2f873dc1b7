package com.zaltatro.kuikly.pages.lanren.component

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.FooterRefreshEndState
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.FooterRefreshView
import com.tencent.kuikly.core.views.Text

/**
 * The app's load-more footer: a list's FooterRefresh that calls onLoadMore when the list reaches
 * its end, and shows whether more is loading or nothing more follows.
 */
class LRFooterRefresh : ComposeView<LRFooterRefreshAttr, LRFooterRefreshEvent>() {
    private var footerRef: ViewRef<FooterRefreshView>? = null
    private var stateText by observable("")
    private var shown by observable(true)

    override fun createAttr() = LRFooterRefreshAttr()
    override fun createEvent() = LRFooterRefreshEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            FooterRefresh {
                ref { ctx.footerRef = it }
                attr {
                    height(ctx.attr.footerHeight)
                    preloadDistance(ctx.attr.loadMoreDistance)
                    visibility(ctx.shown)
                    allCenter()
                }
                event {
                    refreshStateDidChange {
                        ctx.stateText = when (it) {
                            FooterRefreshState.REFRESHING -> "加载中..."
                            FooterRefreshState.NONE_MORE_DATA -> "没有更多了"
                            FooterRefreshState.FAILURE -> "加载失败"
                            FooterRefreshState.IDLE -> ""
                        }
                        if (it == FooterRefreshState.REFRESHING) ctx.event.loadMoreHandler?.invoke()
                    }
                }
                Text {
                    attr {
                        fontSize(12f)
                        text(ctx.stateText)
                    }
                }
            }
        }
    }

    /** Ends the current load; the footer may start the next one. */
    fun finishLoadMore() {
        shown = true
        footerRef?.view?.endRefresh(FooterRefreshEndState.SUCCESS)
    }

    /** Ends the current load and marks the end of the list. */
    fun finishNoMoreData() {
        shown = true
        footerRef?.view?.endRefresh(FooterRefreshEndState.NONE_MORE_DATA)
    }

    fun showLoadMore() = finishLoadMore()

    fun showNoMore() = finishNoMoreData()

    fun showNoMoreData() = finishNoMoreData()

    /** Ends the current load; the next one may start (no change to the end-of-list state). */
    fun stopRefresh() = finishLoadMore()

    fun showLoadingFooter() = showFooter()

    fun showNoMoreFooter() = finishNoMoreData()

    /** Forgets an earlier end of the list, so that loading may go on. */
    fun resetNoMoreData() = resetFooter()

    fun hideFooter() {
        shown = false
    }

    /** Shows the footer again, ready for the next load. */
    fun showFooter() = finishLoadMore()

    /** Ends the current load as failed; the footer says so. */
    fun showLoadFailed() {
        shown = true
        footerRef?.view?.endRefresh(FooterRefreshEndState.FAILURE)
    }

    /** Back to the first state, as for a freshly loaded list. */
    fun resetFooter() {
        shown = true
        footerRef?.view?.resetRefreshState(FooterRefreshState.IDLE)
    }
}

class LRFooterRefreshAttr : ComposeAttr() {
    internal var footerHeight by observable(50f)

    /** Whether more pages follow; without more the footer shows the end of the list. */
    var hasMore by observable(true)

    fun footerHeight(height: Float) {
        footerHeight = height
    }

    fun setFooterHeight(height: Float) = footerHeight(height)

    fun refreshHeight(height: Float) = footerHeight(height)

    /** How far before the list's end the next load starts. */
    internal var loadMoreDistance by observable(0f)

    fun loadMoreDistance(distance: Float) {
        loadMoreDistance = distance
    }
}

class LRFooterRefreshEvent : ComposeEvent() {
    internal var loadMoreHandler: (() -> Unit)? = null

    fun onLoadMore(handler: () -> Unit) {
        loadMoreHandler = handler
    }

    fun loadMore(handler: () -> Unit) = onLoadMore(handler)

    fun onRefresh(handler: () -> Unit) = onLoadMore(handler)
}

fun ViewContainer<*, *>.LRFooterRefresh(init: LRFooterRefresh.() -> Unit) {
    addChild(LRFooterRefresh(), init)
}

fun ViewContainer<*, *>.footerRefresh(init: LRFooterRefresh.() -> Unit) = LRFooterRefresh(init)
