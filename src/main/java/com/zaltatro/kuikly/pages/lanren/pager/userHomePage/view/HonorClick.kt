/*
 * Handles a tap on the honor title. It resets the honor dialog's paging state to the first page
 * held in the header attributes and then opens the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

// === 荣誉称号相关 ===
/**
 * 点击荣誉称号时：重置荣誉列表为首页荣誉数据、同步 honorRefer、按 honorRefer 是否存在标记是否有更多荣誉、
 * 重置已加载更多标记、显示荣誉弹层。
 */
internal class HonorClick(private val ctx: UserHeaderView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // The list is rebuilt from the first page on every open, so honors loaded by an earlier
        // "load more" are dropped.
        ctx.honorList.diffUpdate(ctx.attr.firstPageHonors)
        ctx.currentHonorRefer = ctx.attr.honorRefer
        // A null refer means there is no next page to request.
        ctx.hasMoreHonor = ctx.currentHonorRefer != null
        ctx.hasLoadedMoreHonor = false
        // The dialog flag is set last, after the list and the paging fields are ready.
        ctx.showHonorDialog = true
    }
}
