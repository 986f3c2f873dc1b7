/*
 * Reads the observable privilegeCardModules list from the view's attr on each call, giving a
 * getter for the PrivilegeCardModule data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.reactive.collection.ObservableList
import vo.PrivilegeCardModule

/**
 * 特权卡片模块数据获取器
 */
class PrivilegeCardModulesGetter(
    private val ctx: VipLevelPrivilegeView
) : (() -> ObservableList<PrivilegeCardModule>) {
    override fun invoke(): ObservableList<PrivilegeCardModule> {
        return ctx.attr.privilegeCardModules
    }
}
