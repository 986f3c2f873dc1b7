package vippagerequest

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The VIP page's data: rights, the user's VIP detail and the content sections. */
class VipPageRequest : RequestTarget() {
    override var url: String = "/yyting/vip/page"
}
