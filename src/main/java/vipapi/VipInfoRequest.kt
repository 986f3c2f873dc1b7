package vipapi

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The user's membership (VipModel) from the server. */
class VipInfoRequest : RequestTarget() {
    override var url: String = "/yyting/vip/info"
}
