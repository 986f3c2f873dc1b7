/*
 * Each helper switches to the main dispatcher before showing its toast, so callers can use them
 * from any coroutine context.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.shortvideo2.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showNoNetworkRetryToast() = withContext(Dispatchers.Main) {
    ToastUtil.show(R.string.no_network_retry)
}

suspend fun showResourceLoadFailedToast() = withContext(Dispatchers.Main) {
    ToastUtil.show(R.string.resource_load_failed)
}
