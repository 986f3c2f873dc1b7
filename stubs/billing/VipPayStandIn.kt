// Stand-in for the app's payment services (Alipay, WeChat Pay, Apple Pay, coins) that a VIP
// purchase would go through: no payment service runs here, so every payment answers unpaid,
// unless a test's own call sets [paidForTests].
package billing

import org.json.JSONObject

object VipPayStandIn {
    /** Set only by a test that needs a paid answer. */
    @JvmStatic
    var paidForTests = false

    /** The payments asked for, in order (the pages' order or suite JSON). */
    val requests = mutableListOf<String>()

    /** Answers a payment request: {"code": 0} when paid, {"code": -1, "msg"} when not. */
    fun pay(order: JSONObject?): String {
        requests.add(order?.toString().orEmpty())
        return if (paidForTests) JSONObject().put("code", 0).toString()
        else JSONObject().put("code", -1).put("msg", "未支付").toString()
    }
}
