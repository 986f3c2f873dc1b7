/*
 * Sets up the member growth view. It first registers the view's reference with the page through
 * VipGrowRefSetter, then applies VipGrowAttr for the layout and data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrowView

/**
 * 会员成长进度视图
 */
internal class VipGrow(private val page: VipLevelPage) : (VipGrowView) -> Unit {
    override fun invoke(view: VipGrowView) {
        with(view) {
            // 设置 Ref
            view.ref(VipGrowRefSetter(page))

            // 应用样式
            view.attr(VipGrowAttr(page))
        }
    }
}
