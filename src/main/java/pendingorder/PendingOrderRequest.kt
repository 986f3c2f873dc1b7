package pendingorder

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The user's order that waits for payment, if any. */
class PendingOrderRequest : RequestTarget() {
    override var url: String = "/yyting/vip/pendingOrder"
}
