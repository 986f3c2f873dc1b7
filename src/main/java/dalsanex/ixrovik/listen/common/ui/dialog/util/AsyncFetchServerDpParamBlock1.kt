/*
 * Forwards the fetched server info, which may be null, to the deep-link callbacks.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo

internal suspend fun TrafficDeliveryDialogHelper.asyncFetchServerDpParamBlock1(serverInfo: TrafficDeliveryDialogInfo?) {
    dispatchDeepLinkCallbacks(serverInfo)
}
