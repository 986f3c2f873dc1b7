/*
 * Fetches new-medal tips from the server and, when the returned medal says its dialog should show,
 * sends a type 100001 event describing it. tryShowNewMedalDialog fetches on the caller's thread
 * and reports in one step, and showNewMedalDialog calls it without a url or popup id.
 * fetchMedalData runs the same fetch and check on the IO dispatcher but reports nothing, returning
 * the data so the caller can decide.
 */
package dalsanex.ixrovik.home.utils

import dalsanex.ixrovik.home.model.NewMedalTipsInfo
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.popup.PopupDebugLog
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import log.LoggerFactory
import report.EventReporter

object MedalAwardDialogHelper {

    private const val TAG = "MedalAwardDialogHelper"

    /**
     * The medal info goes out as JSON, the url is sent under popup_uuid, and a null popupId is
     * sent as -1.
     */
    fun reportNewMedalDialog(url: String?, popupId: Int?, medalInfo: NewMedalTipsInfo.NewRewardedMedalInfo?) {
        EventReporter.builder().setType(100001)
            .putString("pageName", "medal")
            .putString("targetPage", "obtainedNewMedal")
            .putString("pageType", "dialog")
            .putString("medalInfo", JsonSerializer().toJson(medalInfo))
            .putString("popup_uuid", url)
            .putInt("popupId", popupId ?: -1)
            .send()
    }

    /**
     * 拉取勋章数据，满足 needShowNewMedalDialog 条件时调用 [reportNewMedalDialog]。
     *
     * @return 是否满足条件并已调用 [reportNewMedalDialog]
     */
    fun tryShowNewMedalDialog(url: String?, popupId: Int?): Boolean {
        // This runs on whatever thread calls it, unlike fetchMedalData, which switches to IO.
        val dataResult = ServerInterfaceManager.getNewMedalTipsInfo()
        LoggerFactory.getLogger(Logger).d(TAG, "dataResult=$dataResult")
        // A null result, a nonzero status or a missing data or medal layer returns false without
        // reporting.
        if (dataResult == null || dataResult.status != 0 || dataResult.data == null
            || dataResult.data.newRewardedMedal == null
        ) {
            return false
        }
        val info = dataResult.data.newRewardedMedal
        if (info.needShowNewMedalDialog()) {
            reportNewMedalDialog(url, popupId, info)
            return true
        }
        return false
    }

    /**
     * 拉取勋章数据（挂起函数，IO 线程执行），返回数据供调用方决策展示与否。
     *
     * @return 满足展示条件的 [NewMedalTipsInfo]；未满足时返回 null
     */
    suspend fun fetchMedalData(): NewMedalTipsInfo? {
        // On success this returns the whole data object rather than only the medal, and it sends
        // no event.
        return withContext(Dispatchers.IO) {
            val result = ServerInterfaceManager.getNewMedalTipsInfo()
            if (result?.status == 0 && result.data?.newRewardedMedal != null
                && result.data.newRewardedMedal.needShowNewMedalDialog()
            ) {
                result.data
            } else {
                // The whole result is logged, including when it is null.
                PopupDebugLog.d("勋章数据失败: $result")
                null
            }
        }
    }

    /**
     * @return 满足展示条件返回 true，否则返回 false
     */
    fun showNewMedalDialog(): Boolean {
        // With both arguments null, the event carries no popup_uuid value and popupId -1.
        return tryShowNewMedalDialog(null, null)
    }
}
