/*
 * Decides on the main thread whether to show the resolved dialog. If it can be shown, the popup is
 * reported as shown (status 1), its show time is stored under a key made from popId, and the
 * dialog is tagged and shown. Otherwise a skip is reported (status 0) with the buffered reasons,
 * and the server info is kept. The callbacks get the dialog only in the shown branch.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import dalsanex.ixrovik.analytic.tme.model.lr.custom.TrafficPopupReportInfo
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import logging.LogConfig
import logging.LogFactory
import preferences.SpHelper

internal suspend fun TrafficDeliveryDialogHelper.asyncFetchServerDpParamBlock2(commonDialogInfo: CommonDialogInfo?, serverInfo: TrafficDeliveryDialogInfo?) {
    setFetchFinished()

    if (commonDialogInfo != null) {
        clearDialogInfo()
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", " 最顶层的Activity=${ActivityStack.getTopActivity()}")
        if (canShowPopup()) {
            reportTrafficPopup(TrafficPopupReportInfo(1, ""))
            // The buffer is cleared after every report so that reasons don't carry over into the
            // next fetch.
            logBuffer.clear()
            // 记录该弹窗本次展示的时间
            SpHelper.putLong(
                "key_id_to_show_time_" + (serverInfo?.popupInfo?.popId ?: 0L),
                System.currentTimeMillis()
            )
            commonDialogInfo.putExtra(
                "tag_special_active_new_page",
                "TrafficDelivery"
            )
            setPopupShowing(true)
            handleAllCallbacks(serverInfo, commonDialogInfo, true)
            showHippyPopup(commonDialogInfo, serverInfo)
        } else {
            reportTrafficPopup(TrafficPopupReportInfo(0, logBuffer.toString()))
            logBuffer.clear()
            handleAllCallbacks(serverInfo, null, false)
            this.serverInfo = serverInfo
        }
    } else {
        reportTrafficPopup(
            TrafficPopupReportInfo(
                0,
                logBuffer.toString()
            )
        )
        logBuffer.clear()
        handleAllCallbacks(serverInfo, null, false)
        this.serverInfo = serverInfo
        // commonDialogInfo is always null in this branch, so this clears any previously stored
        // dialog.
        this.commonDialogInfo = commonDialogInfo
    }
}
