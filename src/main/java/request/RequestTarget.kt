package request

/**
 * The pay-type configuration request: the server answers {"list": [{"pageType", "payTypes"}]},
 * one section per kind of page; [pageType] names the section the asking page reads ("vip").
 */
class RequestTarget : com.zaltatro.kuikly.pages.lanren.network.RequestTarget() {
    override var url: String = "/yyting/trade/payTypes"

    var pageType: String = ""
        set(value) {
            field = value
            params["pageType"] = value
        }

    @JvmName("pageTypeOf")
    fun setPageType(type: String) {
        pageType = type
    }
}
