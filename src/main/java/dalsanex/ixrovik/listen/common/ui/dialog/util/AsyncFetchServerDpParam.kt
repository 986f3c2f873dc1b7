/*
 * Fetches the server popup parameters, then passes them on the main thread to the deep-link
 * callbacks and applies hot-start handling. If a popup is due, it waits the popup delay before
 * resolving the dialog info. The final show-or-skip decision then runs on the main thread.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory

// =============================================
// 后台异步获取弹出窗口信息
// =============================================
internal suspend fun TrafficDeliveryDialogHelper.asyncFetchServerDpParam(
    isColdStart: Boolean,
    deepLinkUrl: String?,
    isFirstLaunch: Boolean
) {
    // Cleared first so that any skip reason reported later comes only from this fetch.
    logBuffer.clear()

    val paramFromServer = getFilterServerDpParamStatic(isColdStart, deepLinkUrl, isFirstLaunch)
    // 切回主线程分发结果
    withContext(Dispatchers.Main) {
        asyncFetchServerDpParamBlock1(paramFromServer)
    }

    blockHotStartAndChangeResStatic(paramFromServer, isColdStart)

    if (hasPopupToShowStatic(paramFromServer)) {
        LogFactory.getLogger(LogConfig)
            .d("TrafficDelivery", "开始延迟，延迟=${paramFromServer?.popupInfo?.popupDelay}")
        logMessageStatic("延迟${paramFromServer?.popupInfo?.popupDelay}秒，弹窗")
        // popupDelay is in seconds, so a delay of 3 waits 3000 ms, and a null popupInfo gives 0,
        // which means no wait.
        delay((paramFromServer?.popupInfo?.popupDelay ?: 0) * 1000L)
    }

    val commonDialogInfo = getCommonDialogInfoStatic(paramFromServer, deepLinkUrl)
    LogFactory.getLogger(LogConfig).d("TrafficDelivery", "弹窗拦截之后")
    // 切回主线程处理弹窗展示
    withContext(Dispatchers.Main) {
        asyncFetchServerDpParamBlock2(commonDialogInfo, paramFromServer)
    }
}
