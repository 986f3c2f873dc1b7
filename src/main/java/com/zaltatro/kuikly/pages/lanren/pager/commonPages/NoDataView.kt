package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text

/** The no-data view's text. */
class NoDataViewAttr : ComposeAttr() {
    var noDataText: String by observable("")

    fun text(text: String) { noDataText = text }
}

/** A page's empty state: the no-data text, centred where the page's content would be. */
class NoDataView : ComposeView<NoDataViewAttr, ComposeEvent>() {
    override fun createAttr() = NoDataViewAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            Text {
                attr {
                    fontSize(14f)
                    color(Color(0xFF999999))
                    text(ctx.attr.noDataText)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.NoDataView(init: NoDataView.() -> Unit) {
    addChild(NoDataView(), init)
}

fun ViewContainer<*, *>.NoData(init: NoDataView.() -> Unit) = NoDataView(init)

/** A page list's page that has nothing to show: the no-data view set up by [init]. */
object NoDataDirective {
    fun render(container: ViewContainer<*, *>, init: NoDataView.() -> Unit) = container.NoDataView(init)
}
fun ViewContainer<*, *>.noDataView(init: NoDataView.() -> Unit) = NoDataView(init)
