/*
 * Removes the given tracks from favorites through the view model, then shows a toast and resets
 * the selection whether it succeeds or fails.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** 取消收藏选中音乐 */
internal suspend fun LRBookshelfCollectPage.uncollectSelectedMusic(selectedMusic: List<LRMusic>) {
    try {
        // If this throws, the catch block logs, shows a failure toast and still resets selection,
        // skipping the notification and the edit-state update.
        viewModel.uncollectMusic(selectedMusic)
        LogUtils.logger.info("LRBookshelfCollectPage", "取消收藏音乐成功")
        PageContextHelper.bridgeModule(this).showToast("已取消收藏")
        this.resetSelection()
        // 发送 UserCenterUpdateEvent
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        // Posts an empty payload, so listeners for UserCenterUpdateEvent are told only that a
        // change happened.
        notifyModule.postNotify("UserCenterUpdateEvent", JSONObject())
        this.updateEditStateOf()
    } catch (e: Exception) {
        LogUtils.logger.error("LRBookshelfCollectPage", "取消收藏音乐失败: ${e.message}")
        PageContextHelper.bridgeModule(this).showToast("取消收藏失败")
        this.resetSelection()
    }
}
