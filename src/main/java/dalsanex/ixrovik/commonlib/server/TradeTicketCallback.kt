/*
 * Finishes a trade-ticket stream. Only status 0 counts as success, and any other status or a null
 * reply is turned into an error through ServerErrors.toException.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.TradeTicketInfo

import io.reactivex.ObservableEmitter

import okhttp3.Call

import callback.TypeTokenCallback

class TradeTicketCallback(val emitter: ObservableEmitter<TradeTicketInfo>, type: TradeTicketType) : TypeTokenCallback<DataResult<TradeTicketInfo>>(type) {
    override fun onError(call: Call?, e: Exception?, id: Int) {
        e?.let { emitter.onError(it) }
    }

    override fun onResponse(response: DataResult<TradeTicketInfo>?, id: Int) {
        if (response == null || response.status != 0) {
            emitter.onError(ServerErrors.toException(response))
            return
        }
        // A status-0 reply without data emits a default TradeTicketInfo, so the subscriber still
        // gets an item.
        emitter.onNext(response.data ?: TradeTicketInfo())
        emitter.onComplete()
    }
}
