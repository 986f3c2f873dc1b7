/*
 * Renders a rounded purchase button whose background, title and title colour come from the getters
 * of VipLevelPurchaseViewAttr. It also tags the button for tracing with the attr's trace id and
 * definition level. On click it passes the current definition and trace id to the event's
 * onPurchaseClick callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import color.parseColor
import com.zaltatro.kuikly.pages.lanren.traceElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.Button

class VipLevelPurchaseButton  : ComposeView<VipLevelPurchaseViewAttr, VipLevelPurchaseViewEvent>() {
    override fun createAttr(): VipLevelPurchaseViewAttr {
        return VipLevelPurchaseViewAttr()
    }

    override fun createEvent(): VipLevelPurchaseViewEvent {
        return VipLevelPurchaseViewEvent()
    }

    override fun body(): ViewBuilder {
        // Captures this view so the builder lambdas below reach its attr and event rather than the
        // Button's own.
        val ctx = this
        return {

            Button {
                attr {
                    marginLeft(12f)
                    marginRight(12f)
                    height(42f)
                    borderRadius(21f)
                    backgroundColor(Color.parseColor(ctx.attr.buttonBgColor))
                    traceElement {
                        elementId("vip_entrance")
                        // The level is sent as the text of its rawValue, or "0" when no definition
                        // is set.
                        params(mapOf(
                            "lr_trace_id" to ctx.attr.traceId,
                            "lr_vip_resource_intercept" to "0",
                            "lr_vip_scene_id" to "B72",
                            "lr_vip_level" to (ctx.attr.definition?.level?.rawValue ?: 0).toString()
                        ))
                    }
                }
                Text {
                    attr {
                        text(ctx.attr.buttonTitle)
                        fontWeight600()
                        fontSize(16f)
                        color(Color.parseColor(ctx.attr.buttonTitleColor))
                    }
                }
                event {
                    click {
                        // Because of the safe call, a click does nothing when no callback is
                        // assigned.
                        ctx.event.onPurchaseClick?.invoke(ctx.attr.definition, ctx.attr.traceId)
                    }
                }
            }
        }
    }
}
