package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorView as StatusNetworkErrorView

/** What the pages' network-error view does on retry, and the colour behind it. */
class NetworkErrorViewAttr2 : ComposeAttr() {
    internal var retry: (() -> Unit)? = null
    internal var background: Color? = null

    /** [handler] runs when the reload button is tapped. */
    fun onRetry(handler: () -> Unit) {
        retry = handler
    }

    fun onRetryClick(handler: () -> Unit) = onRetry(handler)

    fun setBackgroundColor(color: Color) {
        background = color
    }
}

/** The network-error view's events: what runs on retry (its reload button). */
class ErrorViewEvent : ComposeEvent() {
    internal var retry: (() -> Unit)? = null

    fun onRetry(handler: () -> Unit) {
        retry = handler
    }

    fun onRetryClick(handler: () -> Unit) = onRetry(handler)

    fun retry(handler: () -> Unit) = onRetry(handler)
}

/**
 * The pages' network-error view: the shared error column (icon, tips, reload button, see
 * view.status.NetworkErrorView) with the page's retry.
 */
class NetworkErrorView : ComposeView<NetworkErrorViewAttr2, ErrorViewEvent>() {
    override fun createAttr() = NetworkErrorViewAttr2()
    override fun createEvent() = ErrorViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                allCenter()
                ctx.attr.background?.let { backgroundColor(it) }
            }
            StatusNetworkErrorView {
                event {
                    onReloadClick = {
                        ctx.attr.retry?.invoke()
                        ctx.event.retry?.invoke()
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.NetworkError(init: NetworkErrorView.() -> Unit) {
    addChild(NetworkErrorView(), init)
}

fun ViewContainer<*, *>.NetworkErrorView(init: NetworkErrorView.() -> Unit) {
    addChild(NetworkErrorView(), init)
}
