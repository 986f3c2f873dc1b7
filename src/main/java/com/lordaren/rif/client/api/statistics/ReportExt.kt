/*
 * Fills a ReportParam with fields read from the active room's module context and returns the same
 * object for chaining.
 */
package com.lordaren.rif.client.api.statistics

import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.framework.core.data.moduleContext
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.ReportParam

/**
 * 为统计设置本场直播的关键信息
 *
 * （showId、roomId、liveType、roomType、anchorUid、identity、appId、fromTag）
 */
fun ReportParam.appendLiveFields(msg: String? = null): ReportParam {
    Logger.info(TAG, "[appendLiveFields] $msg")
    val activeRoom = LiveClientInternal.roomManager.getActiveRoom()
    // With no active room or context, the param comes back unchanged; null show and room ids are
    // passed on as empty strings.
    activeRoom?.moduleContext?.run {
        setupLiveFields(showId() ?: "", roomId() ?: "", liveType(), anchorUid(),
            identity(), roomType(), appId(), fromTag())
    }
    return this
}

private const val TAG = "ReportParam"
