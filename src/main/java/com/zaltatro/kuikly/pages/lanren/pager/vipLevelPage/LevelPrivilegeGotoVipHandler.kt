/*
 * Passes both arguments straight through. The definition may be null and is not checked here, so
 * page.gotoVip receives it as is.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import vo.VipLevelDefinition

/**
 * 权益视图"前往开通"事件处理：交给 Page 层处理。
 */
internal class LevelPrivilegeGotoVipHandler(
    private val page: VipLevelPage
) : (VipLevelDefinition?, String) -> Unit {
    override fun invoke(definition: VipLevelDefinition?, traceId: String) {
        page.gotoVip(definition, traceId)
    }
}
