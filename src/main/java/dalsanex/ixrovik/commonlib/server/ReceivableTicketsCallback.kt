/*
 * Finishes a receivable-tickets stream from the decoded reply. Success is status 3, or status 0
 * with non-null data. Anything else, including a null reply, is passed to
 * ServerErrors.toException.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.ReceivableTicketsInfo

import io.reactivex.ObservableEmitter

import okhttp3.Call

import callback.TypeTokenCallback

class ReceivableTicketsCallback(val emitter: ObservableEmitter<ReceivableTicketsInfo>, type: ReceivableTicketsInfoType) : TypeTokenCallback<DataResult<ReceivableTicketsInfo>>(type) {
    override fun onError(call: Call, e: Exception, id: Int) {
        emitter.onError(e)
    }

    override fun onResponse(response: DataResult<ReceivableTicketsInfo>?, id: Int) {
        // && binds tighter than ||, so status 3 with null data passes, while status 0 with null
        // data fails.
        if (response == null || (response.data == null || response.status != 0) && response.status != 3) {
            emitter.onError(ServerErrors.toException(response))
            return
        }
        // For status 3 without data, only onComplete is sent and no item is emitted.
        response.data?.let { emitter.onNext(it) }
        emitter.onComplete()
    }
}
