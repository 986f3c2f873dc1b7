package com.zaltatro.kuikly.pages.lanren.view.status

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

/** Which state the status view shows (a PageState value). */
class PageStatusAttr : ComposeAttr() {
    internal var statusType by observable(PageState.IDLE.value)

    fun pageStatusType(type: Int) {
        statusType = type
    }
}

/** What runs when the user asks to load again from the error states. */
class PageStatusEvent : ComposeEvent() {
    internal var retryHandler: (() -> Unit)? = null

    fun retry(handler: () -> Unit) {
        retryHandler = handler
    }
}

/**
 * A page's load state: the loading animation, or for an error the message with a retry (the
 * network one when offline); nothing for the other states.
 */
class PageStatus : ComposeView<PageStatusAttr, PageStatusEvent>() {
    override fun createAttr() = PageStatusAttr()
    override fun createEvent() = PageStatusEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                allCenter()
            }
            vif({ ctx.attr.statusType == PageState.LOADING.value }) {
                LoadingView {}
            }
            vif({ ctx.attr.statusType == PageState.NETWORK_ERROR.value }) {
                NetworkErrorView {
                    event {
                        onReloadClick = { ctx.event.retryHandler?.invoke() }
                    }
                }
            }
            vif({ ctx.attr.statusType == PageState.ERROR.value }) {
                Text {
                    attr {
                        fontSize(14f)
                        text("加载失败，点击重试")
                    }
                    event {
                        click { ctx.event.retryHandler?.invoke() }
                    }
                }
            }
            vif({ ctx.attr.statusType == PageState.EMPTY_DATA.value }) {
                Text {
                    attr {
                        fontSize(14f)
                        text("暂无数据")
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.PageStatus(init: PageStatus.() -> Unit) {
    addChild(PageStatus(), init)
}
