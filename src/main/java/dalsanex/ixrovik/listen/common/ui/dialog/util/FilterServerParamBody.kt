/*
 * Fetches the raw traffic-delivery popup info for a deep link and first-launch flag, filters it,
 * and stores the result in the caller's ObjectRef. A null response is noted in the helper's log
 * buffer and stored as null. A "music" or "book" material while the player is playing or loading
 * is stored unchanged, skipping the schema and repeat checks. Otherwise the schema gets the
 * hot/cold start parameter, and unless the repeat preference is 0, popupInfo is cleared when the
 * show time recorded for its popId is in the future or on today's date.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import android.preference.PreferenceManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DateTimeUtil
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import kotlin.jvm.internal.Ref
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import preference.SpHelper

/**
 * 过滤服务器数据
 *
 * @param serverInfo 过滤后的流量下发弹窗信息
 * @param deepLinkUrl 深度链接
 * @param firstLaunch 是否首次启动
 * @param isColdStart 是否冷启动
 */
internal fun filterServerParamBody(
    serverInfo: Ref.ObjectRef<TrafficDeliveryDialogInfo?>,
    deepLinkUrl: String,
    firstLaunch: Boolean,
    isColdStart: Boolean,
) {
    val info = TrafficDeliveryDialogHelper.getOriginDialogInfo(deepLinkUrl, firstLaunch)
    // The run block with return@run lets every early exit still reach the assignment after it, so
    // serverInfo is always written.
    run {
        if (info == null) {
            TrafficDeliveryDialogHelper.getLogBuffer().append("下发接口返回空")
                .append("_")
            return@run
        }
        // 是否是资源素材
        val isResourceMaterial = info.materialType == "music" || info.materialType == "book"
        val currentPlayer = PlayerManager.getInstance().getController()
        val controllerIsPlay = currentPlayer != null &&
                (currentPlayer.isPlaying || currentPlayer.isLoading())
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", " 素材类型=${info.materialType} 是资源类型？=${isResourceMaterial} " +
                "正在播放或加载中？=${controllerIsPlay}")
        // 不弹窗：收到的素材类型为资源并且正在播放
        // 收到的素材类型为资源素材，并且当前播放器正在播放中
        if (isResourceMaterial && controllerIsPlay) {
            return@run
        }
        info.schema = TrafficDeliveryDialogHelper.appendHotStartParam(info.schema, isColdStart)
        // 是否允许重复次数,默认不处理,0:准许,其他（默认1）不准许
        val defaultSp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
        // A missing preference reads as 1, so repeats are blocked unless the value was explicitly
        // stored as 0.
        val allowShowNumber = defaultSp.getInt("hippy_new_active_popup_id", 1)
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", "允许重复弹窗=${allowShowNumber == 0}")
        if (allowShowNumber != 0) {
            // A null popupInfo or popId falls back to 0, so all such popups share one time record.
            val popId = info.popupInfo?.popId ?: 0L
            val spKey = "key_id_to_show_time_${popId}"
            // This only reads the recorded show time; nothing in this function writes it. A
            // missing record reads as 0.
            val idToShowTime = SpHelper.getLong(spKey, 0L)
            val currentTime = System.currentTimeMillis()
            val overTime = idToShowTime > currentTime
            val sameDay = DateTimeUtil.isSameDay(idToShowTime, currentTime)
            LogFactory.getLogger(LogConfig).d("TrafficDelivery", " 时间间隔判断 overTime=${overTime} sameDay=${sameDay}")
            // Example: a record from earlier today gives sameDay true; a record dated tomorrow
            // gives overTime true. Either one suppresses the popup.
            if (overTime || sameDay) {
                // 不满足时间间隔：记录的时间晚于当前时间，或者同一天已弹过
                TrafficDeliveryDialogHelper.mLogMessage(
                    " 不满足时间间隔 overTime=${overTime} " +
                            "sameDay=${sameDay}"
                )
                TrafficDeliveryDialogHelper.getLogBuffer()
                    .apply {
                        append(
                            "弹窗弹过了：" +
                                    "id=${info.popupInfo?.popId}"
                        )
                            .append("_")
                    }
                // Only the popup part is dropped; info itself is still returned so the caller sees
                // the rest of the server data.
                info.popupInfo = null
            }
        }
    }
    serverInfo.element = info
}
