/*
 * Lays the page out as a column pushed to the bottom. A flexible filler on top takes whatever
 * height is left, and below it sits a full-width box whose height the panel reports through
 * heightChanged. The drawer therefore grows or shrinks with its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.View

/**
 * The VIP purchase drawer: the purchase panel over a dimmed page. A tap on the dimmed part, the
 * panel's close or a finished purchase closes it.
 */
class PurchaseVIPDialog : BasePage() {

    /**
     * Being observable, each heightChanged value from the panel resizes the box at 252. The 416 is
     * only the height used until the panel first reports.
     */
    private var panelHeight by observable(ObservableThreadSafetyMode.NONE, 416f)

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(Color(0x99000000))
                // Together with the filler's flex(1f), this keeps the panel box flush with the
                // bottom edge.
                justifyContentFlexEnd()
            }
            View {
                attr { flex(1f) }
                event { click { ctx.closePageWithDialog() } }
            }
            View {
                attr {
                    width(ctx.pagerData.pageViewWidth)
                    height(ctx.panelHeight)
                }
                PurchaseVIPPanel {
                    attr {
                        // The reportId setter writes sceneId. A missing or empty sceneId in the
                        // page params falls back to A33, the same default the attribute starts
                        // with.
                        reportId = ctx.pagerData.params.optString("sceneId").ifEmpty { "A33" }
                        width(ctx.pagerData.pageViewWidth)
                    }
                    event {
                        heightChanged { ctx.panelHeight = it }
                        closePage { ctx.closePageWithDialog() }
                        purchaseSuccess { ctx.closePageWithDialog() }
                    }
                }
            }
        }
    }
}
