package request

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** The VIP goods suites on sale: the server answers {"goodsSuits": [...]}. */
class SuiteRequestTarget : RequestTarget() {
    override var url: String = "/yyting/vip/goodsSuits"
}
