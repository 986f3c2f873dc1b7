/*
 * Handles the answer from the uncollect confirmation dialog on the bookshelf collect page. It
 * takes the page's music list from its view model, keeps the selected entries and pulls out their
 * music objects. If there is no network it shows a toast and clears the selection; otherwise it
 * starts the uncollect call in a coroutine. The dialog is hidden at the end in every case.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import kotlin.jvm.internal.Lambda
import un.NetworkMonitor

/**
 * 取消收藏确认对话框的回调Lambda类
 *
 * 确认时收集选中的音乐并执行取消收藏操作，最后关闭取消收藏确认对话框
 *
 * 该类继承自Lambda类，并实现Function1{Int, Unit}接口
 */
internal class UncollectItemCallback(
    private val page: LRBookshelfCollectPage
) : Lambda<Unit>(1), Function1<Int, Unit> {

    /**
     * 取消收藏操作执行函数
     *
     * @param i 点击事件类型值
     *
     * 当值为1且页面状态值为1时，收集选中的音乐并执行取消收藏操作
     * 无论结果如何，最后都会关闭对话框
     */
    override fun invoke(i: Int) {
        // Any other pair of values, for example i = 0, skips all work and only hides the dialog.
        if (i == 1 && page.getPlayerState() == 1) {
            // 收集选中的音乐
            val selectedMusicList = LRBookshelfCollectPage.getViewModelOf(page).getMusicList2().filter { 
                (it as LRBookshelfMusicModel).selected 
            }.map { 
                (it as LRBookshelfMusicModel).music 
            }
            
            // The count is logged before the empty check, so a selection of zero is also logged.
            LogUtils.logInfo("LRBookshelfCollectPage", "开始取消收藏音乐，选中数量: ${selectedMusicList.size}")
            
            if (selectedMusicList.isNotEmpty()) {
                // 检查网络状态
                if (!NetworkMonitor.isNetworkAvailable()) {
                    // When offline, no request is sent and the selection is cleared, so the user
                    // must select again.
                    LRBridgeModule.showToast(PageContextHelper.contextOf(page), "无可用网络，请检查您的网络")
                    // 取消选中状态
                    page.resetSelection()
                } else {
                    // 调用取消收藏API
                    GlobalScope.launch {
                        // The coroutine runs on its own, so the dialog is hidden below without
                        // waiting for this call to finish.
                        page.uncollectSelectedMusic(selectedMusicList)
                    }
                }
            } else {
                // An empty selection only logs a warning; nothing is shown to the user before the
                // dialog closes.
                LogUtils.logWarning("LRBookshelfCollectPage", "取消收藏失败：未选择任何音乐")
            }
        }
        // 关闭取消收藏确认对话框
        LRBookshelfCollectPage.setShowUncollectDialogOf(page, false)
    }
}
