/*
 * Shows a toast when no network is available; otherwise it does nothing and returns no result.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.shortvideo2.R

internal suspend fun VideoFragment.checkNetworkForRetry() {
    if (!NetWorkUtil.isNetworkAvailable()) {
        ToastUtil.showToast(R.string.no_network_retry)
    }
}
