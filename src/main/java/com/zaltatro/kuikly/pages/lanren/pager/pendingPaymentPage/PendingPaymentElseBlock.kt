/*
 * Renders one PendingPayOrder view filled from the page's order id, name, price and time, and tags
 * it for exposure tracking under the event lr_vip_val.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PendingPayOrder
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.directives.ConditionView

class PendingPaymentElseBlock(private val page: PendingPaymentPage): (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.PendingPayOrder {
            attr {
                orderId(page.orderId())
                orderName(page.orderName())
                orderPrice(page.orderPrice())
                orderTime(page.orderTime())
                dtElement {
                    eventId("lr_vip_val")
                    val trackParams = page.trackParams()
                    // This follows the same respend rule as the pay button. When a respend order
                    // exists, its id is added under lr_vip_respend and the element is flagged, so
                    // both events carry matching parameters.
                    if (page.respendOrder() != null) {
                        trackParams.put("lr_vip_respend", page.respendOrderId())
                        respend(true)
                    }
                    params(trackParams)
                    LogUtils.log("PendingPaymentPage", "lr_vip_val dtElement: ${trackParams}")                }
                }
            }
    }
}
