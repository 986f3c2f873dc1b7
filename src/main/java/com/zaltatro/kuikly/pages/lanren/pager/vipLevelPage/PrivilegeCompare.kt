/*
 * Sets up the privilege comparison view. It first registers the view's reference with the page
 * through PrivilegeCompareRefSetter. It then applies PrivilegeCompareAttr, which reads the colour,
 * level and comparison data from the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompareView

/**
 * 特权比较视图
 */
internal class PrivilegeCompare(private val page: VipLevelPage) : (PrivilegeCompareView) -> Unit {
    override fun invoke(view: PrivilegeCompareView) {
        with(view) {
            // 设置 Ref
            view.ref(PrivilegeCompareRefSetter(page))

            // 应用样式
            view.attr(PrivilegeCompareAttr(page))
        }
    }
}
