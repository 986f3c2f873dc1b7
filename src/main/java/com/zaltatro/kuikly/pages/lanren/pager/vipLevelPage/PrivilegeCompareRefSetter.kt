/*
 * Passes the privilege comparison view's ViewRef to page.setPrivilegeCompareRef, in the same way
 * the other ref setters hand their views to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompareView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 特权比较视图 Ref 设置器
 */
internal class PrivilegeCompareRefSetter(private val page: VipLevelPage) : (ViewRef<PrivilegeCompareView>) -> Unit {
    override fun invoke(it: ViewRef<PrivilegeCompareView>) {
        page.setPrivilegeCompareRef(it)
    }
}
