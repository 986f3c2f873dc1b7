package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorView as StatusNetworkErrorView

/** The pages' error view's button: its handler runs on retry. */
typealias ErrorViewEvent = com.zaltatro.kuikly.pages.lanren.common.others.ErrorViewEvent

/** What the pages' network-error view does on retry, its title, whether it offers retry, and the colour behind it. */
class NetworkErrorViewAttr2 : ComposeAttr() {
    internal var retry: (() -> Unit)? = null
    internal var background: Color? = null
    internal var titleText: String? = null
    internal var retryShown: Boolean = true

    fun title(title: String) {
        titleText = title
    }

    fun showRetry(show: Boolean) {
        retryShown = show
    }

    /** [handler] runs when the reload button is tapped. */
    fun onRetry(handler: () -> Unit) {
        retry = handler
    }

    fun onRetryClick(handler: () -> Unit) = onRetry(handler)

    fun setBackgroundColor(color: Color) {
        background = color
    }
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
                attr {
                    ctx.attr.titleText?.let { errorTips = it }
                }
                event {
                    if (ctx.attr.retryShown) {
                        onReloadClick = { (ctx.attr.retry ?: ctx.event.onButtonClick)?.invoke() }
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

fun ViewContainer<*, *>.networkErrorView(init: NetworkErrorView.() -> Unit) = NetworkErrorView(init)

/** Puts the network-error view into a page's error branch. */
object NetworkErrorDirective {
    fun addNetworkErrorView(container: ViewContainer<*, *>, init: NetworkErrorView.() -> Unit) = container.NetworkErrorView(init)
}
