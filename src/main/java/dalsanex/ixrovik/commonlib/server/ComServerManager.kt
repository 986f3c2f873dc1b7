/*
 * Wraps the server's GET endpoints for scheme exchange, ticket lists, VIP drawer pages, points and
 * trade tickets. getExchangeScheme and getVipDrawerPage use the response directly and decode the
 * body themselves, returning null when nothing usable comes back. The other public methods wrap a
 * private emit helper in Observable.create, so each subscription sends its own request. That
 * helper gives the emitter to a callback class, which decodes the reply through its TypeToken
 * subclass and uses the status field to decide between data and an error.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.basedata.model.TradeTicketInfo
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.payment.data.ReceivableTicketsInfo
import dalsanex.ixrovik.commonlib.payment.data.VipDrawerPage
import dalsanex.ixrovik.commonlib.scheme.ExchangeSchemeInfo
import dalsanex.ixrovik.paylib.data.DataResult
import dalsanex.ixrovik.paylib.data.UseTicketListInfo

import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.request.RequestCall

import java.util.TreeMap

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import codec.ParamEncoder

import json.JsonConverter

object ComServerManager {

    val TAG: String? = ComServerManager::class.simpleName

    /**
     * 获取转换后的scheme
     */
    fun getExchangeScheme(originalScheme: String): ExchangeSchemeInfo? {
        // Stays null, and is returned that way, when the body is empty, does not decode, or
        // carries no data.
        var originScheme: ExchangeSchemeInfo? = null
        val params = TreeMap<String, String>()
        params["originalScheme"] = originalScheme
        val result = OkHttpUtils.get()
            .url(ServerUrls.exchangeSchemeUrl)
            .params(params)
            .build()
            .execute()
        if (StringUtil.isEmpty(result)) {
            return originScheme
        }
        // Decodes into the paylib DataResult, unlike the basedata DataResult used by the other
        // endpoints; a null decode result returns at once.
        val bean = JsonConverter().fromJson(result, ExchangeSchemeTypeToken().type) as DataResult<ExchangeSchemeInfo>? ?: return originScheme
        if (bean.data != null) {
            originScheme = bean.data
        }
        return originScheme
    }

    private fun emitReceiveTickets(entityType: Int, entityId: Long, orderAmount: Int, emitter: ObservableEmitter<List<UseTicketListInfo>>) {
        val params = TreeMap<String, String>()
        params["entityType"] = entityType.toString()
        params["entityId"] = entityId.toString()
        params["orderAmount"] = orderAmount.toString()
        // ReceiveTicketsCallback ends the stream from the reply, either with one list and
        // completion or with an error.
        OkHttpUtils.get()
            .url(ServerUrls.receiveTicketsUrl)
            .params(params)
            .build()
            .execute(ReceiveTicketsCallback(emitter, ReceiveTicketsPageType()))
    }

    private fun emitReceivableTickets(entityType: Int, entityId: Long, queryFlag: Long, emitter: ObservableEmitter<ReceivableTicketsInfo>) {
        val params = TreeMap<String, String>()
        params["entityType"] = entityType.toString()
        params["entityId"] = entityId.toString()
        params["queryFlag"] = queryFlag.toString()
        OkHttpUtils.get()
            .url(ServerUrls.receivableTicketsUrl)
            .params(params)
            .build()
            .execute(ReceivableTicketsCallback(emitter, ReceivableTicketsInfoType()))
    }

    /**
     * Every ticket received is set to canUse = 1 and status = 5 before the subscriber sees it. A
     * successful reply without tickets arrives as an empty list and passes through unchanged.
     */
    fun getReceiveTicketList(entityType: Int, entityId: Long, orderAmount: Int): Observable<List<UseTicketListInfo>> {
        return Observable.create<List<UseTicketListInfo>> { emitReceiveTickets(entityType, entityId, orderAmount, it) }
            .map { tickets ->
                tickets.forEach {
                    it.canUse = 1
                    it.status = 5
                }
                tickets
            }
    }

    /**
     * Uses the same marking as getReceiveTicketList, applied to ticketsInfo.tickets, and skips a
     * null list or null entries. A status-3 reply without data only completes, so this map never
     * runs for it.
     */
    fun getReceiveTicketList2(entityType: Int, entityId: Long, queryFlag: Long): Observable<ReceivableTicketsInfo> {
        return Observable.create<ReceivableTicketsInfo> { emitReceivableTickets(entityType, entityId, queryFlag, it) }
            .map { ticketsInfo ->
                ticketsInfo.tickets?.forEach {
                    it?.canUse = 1
                    it?.status = 5
                }
                ticketsInfo
            }
    }

    private fun emitVipDrawerPage(type: Int, sceneId: String, emitter: ObservableEmitter<VipDrawerPage>) {
        OkHttpUtils.get()
            .url(ServerUrls.vipDrawerPageUrl)
            .addParams("type", type.toString())
            .addParams("sceneId", sceneId)
            .build()
            .execute(VipDrawerPageCallback(emitter, SceneVipDrawerPageType()))
    }

    private fun emitIntegral(id: Long, point: Int, emitter: ObservableEmitter<dalsanex.ixrovik.basedata.DataResult<Integral>>) {
        OkHttpUtils.get()
            .url(ServerUrls.integralUrl)
            .addParams("id", id.toString())
            .addParams("point", point.toString())
            .addParams("reqId", System.currentTimeMillis().toString())
            .build()
            .execute(IntegralCallback(emitter, IntegralType()))
    }

    private fun emitTradeTicket(type: Int, id: String?, verifyCode: String?, orderNo: String?, phoneNum: String?, emitter: ObservableEmitter<TradeTicketInfo>) {
        buildTradeTicketCall(type, id, verifyCode, orderNo, phoneNum).execute(TradeTicketCallback(emitter, TradeTicketType()))
    }

    /**
     * Sends no sceneId and does not check the status field. Any decoded body returns its data, and
     * an empty body or failed decode returns null.
     */
    fun getVipDrawerPage(type: Int): VipDrawerPage? {
        val result = OkHttpUtils.get()
            .url(ServerUrls.vipDrawerPageUrl)
            .addParams("type", type.toString())
            .build()
            .execute()
        if (StringUtil.isEmpty(result)) {
            return null
        }
        val bean = JsonConverter().fromJson(result, VipDrawerPageType().type) as dalsanex.ixrovik.basedata.DataResult<VipDrawerPage>?
            ?: return null
        return bean.data
    }

    fun observeVipDrawerPage(type: Int, sceneId: String): Observable<VipDrawerPage> {
        return Observable.create { emitVipDrawerPage(type, sceneId, it) }
    }

    /**
     * IntegralCallback passes on any non-null decoded reply whatever its status, so the subscriber
     * gets the status along with the data.
     */
    fun observeIntegral(id: Long, point: Int): Observable<dalsanex.ixrovik.basedata.DataResult<Integral>> {
        return Observable.create { emitIntegral(id, point, it) }
    }

    /**
     * For verifyCode and orderNo, these empty-string defaults end up the same as null, because
     * buildTradeTicketCall maps null to "".
     */
    fun observeTradeTicket(type: Int, id: String?, verifyCode: String? = "", orderNo: String? = "", phoneNum: String? = ""):
            Observable<TradeTicketInfo> {
        return Observable.create { emitTradeTicket(type, id, verifyCode, orderNo, phoneNum, it) }
    }

    /**
     * Returns the call without running it. A null id, orderNo or verifyCode is sent as an empty
     * string, and phoneNum always goes through ParamEncoder.encode, null or not.
     */
    fun buildTradeTicketCall(type: Int, id: String?, verifyCode: String?, orderNo: String?, phoneNum: String?): RequestCall {
        return OkHttpUtils.get()
            .url(ServerUrls.tradeTicketUrl)
            .addParams("t", type.toString())
            .addParams("id", id ?: "")
            .addParams("orderNo", orderNo ?: "")
            .addParams("verifyCode", verifyCode ?: "")
            .addParams("phoneNum", ParamEncoder.encode(phoneNum))
            .build()
    }
}
