/*
 * Finishes an integral stream. A transport error is forwarded as it is, and a null decoded reply
 * becomes a Throwable with no message. Any other reply is emitted whole, whatever its status, and
 * then the stream completes.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.Integral

import io.reactivex.ObservableEmitter

import okhttp3.Call

import callback.TypeTokenCallback

class IntegralCallback(val emitter: ObservableEmitter<DataResult<Integral>>, type: IntegralType) : TypeTokenCallback<DataResult<Integral>>(type) {
    override fun onError(call: Call, e: Exception, id: Int) {
        emitter.onError(e)
    }

    override fun onResponse(response: DataResult<Integral>?, id: Int) {
        if (response == null) {
            emitter.onError(Throwable())
            return
        }
        emitter.onNext(response)
        emitter.onComplete()
    }
}
