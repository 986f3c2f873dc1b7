/*
 * Builds the purchase page body: a header, then a list whose content switches between conditional
 * branches, with paging that loads more records. Layout and content-size events store the list
 * height and content height in local variables, and the scroll handler compares them to decide
 * when to request the next page. Every load calls loadPurchaseListAccessor(false), and only while
 * the page is not already loading and the view model reports more data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View

internal class PurchaseBodyBlock(private val ctx: PurchasePage) : (DivView) -> Unit { override fun invoke(it: DivView): Unit = with(it) {
    attr {
        PurchaseBodyAttr()
    }
    View(PurchaseBodyHeader(ctx))
    View {
        attr {
            PurchaseListAttr()
        }
        List {
            attr {
                PurchaseListViewAttr()
            }
            vif({ PurchaseListFirstCondition(ctx) }) {
                PurchaseListFirstContent(ctx)
            }
            // This vif starts a new chain, so the first branch above renders on its own condition,
            // while the velseif and velse below depend only on this one.
            vif({ PurchaseListSecondCondition(ctx) }) {
                PurchaseListSecondContent()
            }
            velseif({ PurchaseListThirdCondition(ctx) }) {
                PurchaseListThirdContent(ctx)
            }
            velse {
                View(PurchaseElseView(ctx))
                vforIndex({ PurchaseElseLoopSource(ctx) }) { _, _, _ ->
                    PurchaseElseLoopItem(ctx)
                }
                vif({ PurchaseElseCondition(ctx) }) {
                    PurchaseElseConditionFalse()
                }
                velseif({ PurchaseElseIfCondition(ctx) }) {
                    PurchaseElseIfBody()
                }
                velseif({ PurchaseElseIfCondition2(ctx) }) {
                    PurchaseElseIfBody2()
                }
            }
            // Declared outside the event closures so the layout, content-size and scroll handlers
            // share them; both stay 0 until their first callbacks fire.
            var listHeight = 0f
            var contentHeight = 0f
            event {
                layoutFrameDidChange {
                    listHeight = it.height
                    ctx.setListHeightAccessor(it.height)
                }
                contentSizeChanged { _, height ->
                    contentHeight = height
                    // 如果内容高度小于列表高度, 尝试获取下一页
                    if (ctx.getViewModelAccessor.pageState() != PageStateType.IS_LOADING && ctx.getViewModelAccessor.hasMore() && height <= listHeight && (ctx.getViewModelAccessor.dataList().isEmpty())) {
                        // The data list must also be empty, so once any record is loaded, further
                        // pages come only from the scroll handler.
                        ctx.loadPurchaseListAccessor(false)
                    }
                }
                scroll {
                    if (ctx.getViewModelAccessor.pageState() != PageStateType.IS_LOADING && ctx.getViewModelAccessor.hasMore()) {
                        val offsetY = it.offsetY
                        val now = DateTime.currentTimestamp()
                        // 滚动接近底部时加载下一页, 500ms 内不重复触发
                        if (contentHeight > listHeight && offsetY + listHeight + 300f >= contentHeight && now - ctx.getLastLoadTimeAccessor() > 500) {
                            // The timestamp is stored before loading, so the 500 ms gate blocks
                            // repeat loads while scrolling continues.
                            ctx. setLastLoadTimeAccessor(now)
                            ctx.loadPurchaseListAccessor(false)
                        }
                    }
                }
            }
        }
    }
}}
