package request

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.ResponseParser

/**
 * The user's purchased resources, a page at a time: page number, page size and the purchase type
 * (2: listening). The reply is {"status", "msg", "list": [...], "total" or "totalPages"}.
 */
class PurchaseListRequest : RequestTarget(), ResponseParser<PurchaseListRequest.Response> {
    override var url: String = "/yyting/trade/purchasedList"

    private var pageSize = 20

    fun setPage(page: Int) {
        params["pageNum"] = page
    }

    fun setPageSize(size: Int) {
        pageSize = size
        params["pageSize"] = size
    }

    fun setType(type: Int) {
        params["type"] = type
    }

    override fun parseResponse(json: JSONObject): Response = Response.parse(json, pageSize)

    /** One purchased resource (only its id is read here; the pages read the full PurchaseItem). */
    class Item(val id: Long)

    class Data(val list: List<Item>, val totalPages: Int)

    /** [code] is 1 for a successful reply (status 0), else the reply's status. */
    class Response(val code: Int, val msg: String, val data: Data) {
        companion object {
            const val SUCCESS = 1

            fun parse(json: JSONObject, pageSize: Int): Response {
                val status = json.optInt("status", -1)
                val array = json.optJSONArray("list")
                val list = ArrayList<Item>()
                for (i in 0 until (array?.length() ?: 0)) {
                    array?.optJSONObject(i)?.let { list.add(Item(it.optLong("id"))) }
                }
                val total = json.optInt("total", 0)
                val totalPages = json.optInt("totalPages", if (pageSize > 0) (total + pageSize - 1) / pageSize else 0)
                return Response(if (status == 0) SUCCESS else status, json.optString("msg"), Data(list, totalPages))
            }
        }
    }
}
