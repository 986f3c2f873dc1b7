/*
 * Scroll callback that updates one page's threshold flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.ScrollParams

// 监听滚动，记录纵向偏移是否超过阈值
class ContentListScrollHandler(
    private val ctx: VipPage
) : (ScrollParams) -> Unit {
    override fun invoke(params: ScrollParams) {
        with(ctx) {
            // Reaching the threshold exactly counts as beyond: offsetY 200 with threshold 200
            // passes true.
            setScrollBeyondThreshold(params.offsetY >= scrollThreshold)
        }
    }
}
