/*
 * Renders one row of the purchased list from the PurchaseItem set through PurchaseItemViewAttr: a
 * 64-point cover, a flexible column with name, title and purchased and total counts, and a
 * tappable "更多" label on the right. The row handles no taps itself. It forwards them to the two
 * handlers stored in PurchaseItemViewEvent, which a parent sets with onItemClick and onMoreClick
 * inside the PurchaseItemView builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view

import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 已购标讯列表项组件：封面、名称、已购/总集数与推荐语；点击整项进入详情，点击“更多”打开操作面板
 */
class PurchaseItemView : ComposeView<PurchaseItemViewAttr, PurchaseItemViewEvent>() {

    /**
     * The item is read once, when the builder is created. If it is still null at that moment, the
     * returned builder is empty and nothing is drawn.
     */
    override fun body(): ViewBuilder {
        // ctx keeps a reference to this component because inside the nested blocks, attr and event
        // refer to the child views instead.
        val ctx = this
        val item = attr.purchaseItem ?: return {}
        return {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    padding(12f, 15f, 12f, 15f)
                }
                event {
                    // A tap anywhere on the row calls the handler set through onItemClick. If no
                    // handler was set, the tap does nothing.
                    click { ctx.event.itemClickHandler() }
                }
                Image {
                    attr {
                        size(64f, 64f)
                        borderRadius(4f)
                        src(item.cover)
                    }
                }
                View {
                    attr {
                        // The middle column takes all leftover width, which keeps the "更多" button
                        // pinned to the right edge.
                        flex(1f)
                        flexDirectionColumn()
                        marginLeft(12f)
                    }
                    Text {
                        attr {
                            text(item.name)
                            fontSize(16f)
                            fontWeight600()
                            lines(1)
                        }
                    }
                    Text {
                        attr {
                            text(item.displayTitle)
                            fontSize(12f)
                            marginTop(4f)
                            lines(1)
                        }
                    }
                    Text {
                        attr {
                            // The two count texts are joined with a single space, for example "3"
                            // and "10" give "3 10".
                            text(item.purchasedCountText + " " + item.totalCountText)
                            fontSize(12f)
                            marginTop(4f)
                        }
                    }
                }
                View {
                    attr {
                        padding(8f, 8f, 8f, 8f)
                    }
                    event {
                        // The "更多" area has its own click handler and padding, which enlarges its
                        // tap target.
                        click { ctx.event.moreClickHandler() }
                    }
                    Text {
                        attr {
                            text("更多")
                            fontSize(12f)
                        }
                    }
                }
            }
        }
    }

    override fun createAttr(): PurchaseItemViewAttr = PurchaseItemViewAttr()

    override fun createEvent(): PurchaseItemViewEvent = PurchaseItemViewEvent()
}

/**
 * 已购标讯列表项组件 DSL 工厂函数
 */
fun ViewContainer<*, *>.PurchaseItemView(init: PurchaseItemView.() -> Unit) {
    // The component is created and attached to this container, and init then runs on it, where
    // attr and event handlers are set.
    addChild(PurchaseItemView(), init)
}
