package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import theme.ThemeColors

/** The empty-state view's settings: the line under its picture ("暂无数据" unless set). */
class NoDataViewAttr : ComposeAttr() {
    internal var tips by observable("暂无数据")

    fun text(text: String) {
        tips = text
    }
}

class NoDataViewEvent : ComposeEvent()

/** The pages' empty state: the empty picture and a line of text, in a column. */
class NoDataView : ComposeView<NoDataViewAttr, NoDataViewEvent>() {
    override fun createAttr() = NoDataViewAttr()
    override fun createEvent() = NoDataViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
                alignItemsCenter()
            }
            Image {
                attr {
                    size(120f, 120f)
                    src(ImageUri.commonAssets("icon_no_data.png"))
                }
            }
            Text {
                attr {
                    marginTop(8f)
                    fontSize(14f)
                    color(ThemeColors.textSecondary())
                    text(ctx.attr.tips)
                }
            }
        }
    }
}

fun ViewContainer<*, *>.NoData(init: NoDataView.() -> Unit) {
    addChild(NoDataView(), init)
}

fun ViewContainer<*, *>.NoDataView(init: NoDataView.() -> Unit) {
    addChild(NoDataView(), init)
}

/** Adds a LoadingView (see LoadingView) under its short names. */
fun ViewContainer<*, *>.Loading(init: LoadingView.() -> Unit) = LoadingView(init)

fun ViewContainer<*, *>.loadingView(init: LoadingView.() -> Unit) = LoadingView(init)
