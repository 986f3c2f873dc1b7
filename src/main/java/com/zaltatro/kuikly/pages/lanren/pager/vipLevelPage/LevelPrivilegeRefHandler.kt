/*
 * Forwards the privilege card's ViewRef to page.savePrivilegeRef whenever this callback is
 * invoked, without reading or keeping it here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilegeView
import com.tencent.kuikly.core.base.ViewRef

/**
 * 权益视图 ref 回调构造器：把 View 引用回传给 VipLevelPage Page 层保存。
 */
internal class LevelPrivilegeRefHandler(
    private val page: VipLevelPage
) : (ViewRef<VipLevelPrivilegeView>) -> Unit {
    override fun invoke(it: ViewRef<VipLevelPrivilegeView>) {
        page.savePrivilegeRef(it)
    }
}
