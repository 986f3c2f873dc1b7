/*
 * Shows the agreement line under a VIP purchase as a single tappable Text, with a box that
 * reflects attr.agreed. Each tap flips agreed and posts the new state through the pager's
 * NotifyModule, so a listener elsewhere on the page can follow the tick. The parent can set the
 * starting value of agreed through init when adding the view with vipAgreementTips.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Text

/** Whether the agreements are ticked. */
class VipAgreementTipsAttr : ComposeAttr() {
    /**
     * Starts as false, so the line shows an empty box until it is tapped or set.
     */
    var agreed by observable(false)
}

class VipAgreementTipsEvent : ComposeEvent()

/**
 * The line under a VIP purchase: the membership and auto-renewal agreements with a tick; ticking
 * posts LR_EVENT_VIP_INSTALLMENT_AGREEMENT_CHANGED {"on"} so the purchase knows.
 */
class VipAgreementTipsComposeView : ComposeView<VipAgreementTipsAttr, VipAgreementTipsEvent>() {
    override fun createAttr() = VipAgreementTipsAttr()
    override fun createEvent() = VipAgreementTipsEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // This attr block styles the view's own root, a centred row 10 below the content above
            // it.
            attr {
                flexDirectionRow()
                justifyContentCenter()
                marginTop(10f)
            }
            Text {
                attr {
                    fontSize(11f)
                    color(Color(0xFF999999))
                    text((if (ctx.attr.agreed) "☑ " else "☐ ") + "开通即同意《会员服务协议》《自动续费服务协议》")
                }
                event {
                    click {
                        // The flip happens before the post, so "on" carries the new value: ticking
                        // an empty box sends true.
                        ctx.attr.agreed = !ctx.attr.agreed
                        // The module is fetched from the pager on every tap, so the view does not
                        // keep a reference to it.
                        ctx.getPager().acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                            .postNotify(AGREEMENT_CHANGED, JSONObject().put("on", ctx.attr.agreed))
                    }
                }
            }
        }
    }

    companion object {
        const val AGREEMENT_CHANGED = "LR_EVENT_VIP_INSTALLMENT_AGREEMENT_CHANGED"
    }
}

/**
 * Adds a new VipAgreementTipsComposeView to this container and runs init on it.
 */
fun ViewContainer<*, *>.vipAgreementTips(init: VipAgreementTipsComposeView.() -> Unit) {
    addChild(VipAgreementTipsComposeView(), init)
}
