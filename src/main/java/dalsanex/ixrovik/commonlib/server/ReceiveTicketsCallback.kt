/*
 * Turns a decoded receive-tickets page into the ticket list for the stream. Status 0 or 3 counts
 * as success, while any other status or a null reply becomes an error.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.ReceiveTicketsPage
import dalsanex.ixrovik.paylib.data.UseTicketListInfo

import io.reactivex.ObservableEmitter

import okhttp3.Call

import callback.TypeTokenCallback

class ReceiveTicketsCallback(val emitter: ObservableEmitter<List<UseTicketListInfo>>, type: ReceiveTicketsPageType) : TypeTokenCallback<DataResult<ReceiveTicketsPage>>(type) {
    override fun onError(call: Call, e: Exception, id: Int) {
        emitter.onError(e)
    }

    override fun onResponse(response: DataResult<ReceiveTicketsPage>?, id: Int) {
        if (response == null || (response.status != 0 && response.status != 3)) {
            emitter.onError(ServerErrors.toException(response))
            return
        }
        // Missing data or tickets gives an empty list, so a successful reply always yields exactly
        // one item before completion.
        emitter.onNext(response.data?.tickets ?: emptyList<UseTicketListInfo>())
        emitter.onComplete()
    }
}
