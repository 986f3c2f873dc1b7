/*
 * Passes the loading animation's ViewRef to page.setLoadingRef, which gives the page a handle on
 * the PAGView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView

/**
 * 加载动画组件的 Ref 设置器
 */
internal class LoadingRefSetter(private val page: VipLevelPage) : (ViewRef<PAGView>) -> Unit {
    override fun invoke(it: ViewRef<PAGView>) {
        page.setLoadingRef(it)
    }
}
