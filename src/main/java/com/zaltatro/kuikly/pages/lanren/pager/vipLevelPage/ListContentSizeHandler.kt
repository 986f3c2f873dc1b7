/*
 * Saves the list's new content height on the page only when it differs from the stored height by
 * more than 1. A change from 500 to 500.6 is skipped, but 502 is saved.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import kotlin.math.abs

/**
 * 监听内容视图实际尺寸变化
 */
internal class ListContentSizeHandler(private val page: VipLevelPage) : (Float, Float) -> Unit {
    override fun invoke(width: Float, height: Float) {
        // 如果内容高度变化超过 1.0，更新内容高度
        if (abs(page.getContentHeight() - height) > 1.0f) {
            page.setContentHeight(height)
        }
    }
}
