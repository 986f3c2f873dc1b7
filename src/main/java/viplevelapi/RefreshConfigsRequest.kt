package viplevelapi

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The VIP level page's configs: level definitions, privilege comparison and growth rules. */
class RefreshConfigsRequest : RequestTarget() {
    override var url: String = "/yyting/vip/level/configs"

    /** The client platform ("ios" or "android"), sent as a parameter. */
    var platform: String
        get() = params["platform"] as? String ?: ""
        set(value) {
            params["platform"] = value
        }
}
