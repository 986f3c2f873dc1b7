package request

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.network.NetworkResponse
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.ResponseParser
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.IResultBean
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.SearchResourceResEntity

/**
 * The resources recommended to a member about to cancel a payment: the server answers
 * {"status", "msg", "data": {"list": [...]}}; [setPageSize] sets how many.
 */
class RequestParams : RequestTarget(), ResponseParser<IResultBean<SearchResourceResEntity>> {
    override var url: String = "/yyting/vip/retainRecommend"

    fun setPageSize(size: Int): RequestParams {
        params["pageSize"] = size
        return this
    }

    override fun parseResponse(json: JSONObject): IResultBean<SearchResourceResEntity> {
        val rep = NetworkResponse.parse(json)
        return IResultBean(rep.status, rep.msg, SearchResourceResEntity.fromJson(rep.data))
    }
}
