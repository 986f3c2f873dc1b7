/*
 * Passes the refresh view's ViewRef to page.setRefreshRef, which gives the page a handle on the
 * RefreshView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

/**
 * 设置 RefreshView 的 ref
 */
internal class RefreshRefSetter(private val page: VipLevelPage) : (ViewRef<RefreshView>) -> Unit {
    override fun invoke(it: ViewRef<RefreshView>) {
        page.setRefreshRef(it)
    }
}
