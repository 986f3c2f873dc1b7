/*
 * Finishes a VIP drawer page stream. It requires both status 0 and non-null data, and otherwise
 * passes the reply to ServerErrors.toException.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.VipDrawerPage

import io.reactivex.ObservableEmitter

import okhttp3.Call

import callback.TypeTokenCallback

class VipDrawerPageCallback(val emitter: ObservableEmitter<VipDrawerPage>, type: SceneVipDrawerPageType) : TypeTokenCallback<DataResult<VipDrawerPage>>(type) {
    override fun onError(call: Call, e: Exception, id: Int) {
        emitter.onError(e)
    }

    override fun onResponse(response: DataResult<VipDrawerPage>?, id: Int) {
        if (response == null || response.status != 0 || response.data == null) {
            emitter.onError(ServerErrors.toException(response))
            return
        }
        // data was checked for null in the condition above.
        emitter.onNext(response.data!!)
        emitter.onComplete()
    }
}
