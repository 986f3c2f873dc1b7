/*
 * Applies TitleTextAttr to the title text view, so all title styling is kept in that class.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.TextView

/**
 * 标题文本组件
 */
class TitleText(
    private val ctx: VipLevelPrivilegeView
) : ((TextView) -> Unit) {
    override fun invoke(text: TextView) {
        text.attr(TitleTextAttr(ctx))
    }
}
