package dalsanex.ixrovik.live.server

import dalsanex.ixrovik.commonlib.basedata.DataResult

/**
 * Hands a live server answer on: its data when the status is 0 and data came with it, else its
 * status (-1 for no answer) and message.
 */
object ServiceRequest {

    fun <T> execute(result: DataResult<T>?, onSuccess: (T) -> Unit, onError: (Int, String?) -> Unit) {
        val data = result?.data
        if (result != null && result.status == 0 && data != null) {
            onSuccess(data)
        } else {
            onError(result?.status ?: -1, result?.msg)
        }
    }

    fun <T> request(result: DataResult<T>?, onSuccess: (T) -> Unit, onError: (Int, String?) -> Unit) =
        execute(result, onSuccess, onError)
}
