/*
 * Passes the growth view's ViewRef to page.setVipGrowRef, in the same way the other ref setters
 * hand their views to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrowView
import com.tencent.kuikly.core.base.ViewRef

/**
 * VipGrow 组件的 Ref 设置器
 */
internal class VipGrowRefSetter(private val page: VipLevelPage) : (ViewRef<VipGrowView>) -> Unit {
    override fun invoke(it: ViewRef<VipGrowView>) {
        page.setVipGrowRef(it)
    }
}
