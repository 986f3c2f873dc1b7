/*
 * Lays out one order-record tab as a 0.5-high divider above a list that fills the remaining
 * height. The list shows the first body that matches page.currentType's data: empty with no more
 * pages, empty with more pending, non-empty with a positive goodsId, or else the order rows
 * followed by a trailing row. Its layout, content-size and scroll events drive a near-bottom check
 * that calls page.loadOrderList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View
import sn.parseColor

// View - tabBody
internal class OrderRecordTabBody(
    private val page: OrderRecordPage
) : (DivView) -> Unit {
    /**
     * Both the body and the list use flex(1f), so the list takes all the height left under the
     * divider.
     */
    override fun invoke(tabBody: DivView) {
        val view = tabBody
        // view在kuikly中代表一个View，相当于android中的viewGroup, 是其他组件的容器
        view.attr {
            flex(1f)
        }
        // View ---> 顶部的线
        view.View {
            attr {
                height(0.5f)
                backgroundColor(Color.parseColor("", ""))
            }
        }
        // List
        view.List {
            val that = this
            that.attr {
                flex(1f)
            }
            // Only the first true branch renders. An empty list with no more pages shows a blank
            // block as tall as the measured list.
            vif({
                (!page.viewModel.hasMore(page.currentType)
                        && page.viewModel.getOrderList(page.currentType).isEmpty())
            }) {
                View {
                    attr {
                        height(page.listHeight)
                        allCenter()
                    }
                }
            }
            // An empty list with hasMore still true gets a row of height 50 instead.
            velseif({
                page.viewModel.hasMore(page.currentType)
                        && page.viewModel.getOrderList(page.currentType).isEmpty()
            }) {
                View {
                    attr {
                        height(50f)
                        allCenter()
                    }
                }
            }
            // A non-empty list with goodsId above 0 shows only a blank block, so the rows render
            // only when goodsId is 0 or below.
            velseif({
                !page.viewModel.getOrderList(page.currentType).isEmpty()
                        && page.goodsId > 0L
            }) {
                View {
                    attr {
                        height(page.listHeight)
                    }
                }
            }
            velse {
                // 列表展示
                vforIndex({
                    // Each order of the current type becomes one OrderRecordItemView2 row built
                    // with this page.
                    page.viewModel.getOrderList(page.currentType)
                }) { item, index, count ->
                    OrderRecordItemView2(page, item).invoke(this)
                }
                // While more pages remain, a row of height 50 follows the rows; once no pages
                // remain, the next branch puts another such row in its place.
                vif({
                    !page.viewModel.getOrderList(page.currentType).isEmpty()
                            && page.viewModel.hasMore(page.currentType)
                }) {
                    View {
                        attr {
                            height(50f)
                            allCenter()
                        }
                    }
                }
                velseif({
                    !page.viewModel.getOrderList(page.currentType).isEmpty()
                            && !page.viewModel.hasMore(page.currentType)
                }) {
                    View {
                        attr {
                            height(50f)
                            allCenter()
                        }
                    }
                }
                // 列表底部提示
                velseif({
                    !page.viewModel.getOrderList(page.currentType).isEmpty()
                            && page.goodsId <= 0L
                }, OrderRecordListFooter)

            }
            // Both heights start at 0, so the contentHeight > listHeight test blocks any load
            // until the layout and content sizes are reported.
            var contentHeight = 0f
            var listHeight = 0f
            that.event {
                // 获取list实际布局高度
                layoutFrameDidChange {
                    listHeight = it.height
                    // The height is also stored on page, where the empty-state blocks above read
                    // it for their own height.
                    page.listHeight = it.height
                }
                // 从contentSize可以获取到list实际高度
                contentSizeChanged { w, h ->
                    contentHeight = h
                }
                scroll {
                    // No scroll work is done once the view model reports no more pages for this
                    // tab.
                    if (!page.viewModel.hasMore(page.currentType)) {
                        return@scroll
                    }
                    // For example, with listHeight 600 and contentHeight 1500, a load fires once
                    // offsetY reaches 800, because 800 + 600 + 100 >= 1500.
                    val currentOffsetY = it.offsetY
                    // 通过时间戳判断滑动周期
                    val ts = DateTime.currentTimestamp()
                    // 向上滑动，currentOffsetY > 0
                    if (currentOffsetY > 0) {
                        // 滚动到最底部触底
                        if (contentHeight > listHeight) {
                            // 距离底部不足100时触发加载更多
                            if (currentOffsetY + listHeight + 100 >= contentHeight) {
                                // page.sectionId holds the timestamp of the last trigger. Scroll
                                // events less than 500 after it are ignored, so one approach to
                                // the bottom loads only once.
                                if (ts - page.sectionId > 500 ) {
                                    // 需要同时记录时间戳
                                    page.sectionId = ts
                                    // The timestamp is saved before this non-refresh load starts,
                                    // so scroll events that arrive during the load are filtered
                                    // out.
                                    page.loadOrderList(refresh = false)
                                }
                            }
                        }
                    }

                }

            }
        }

    }

}
