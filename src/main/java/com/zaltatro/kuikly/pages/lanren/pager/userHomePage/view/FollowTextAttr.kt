/*
 * Styles the follow label as 14pt semi-bold white text, fixed to 关注.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

/**
 * 关注文字属性
 */
internal object FollowTextAttr : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(14f)
        attr.fontWeight600()
        attr.color(Color.WHITE)
        // 8pt gap from the plus icon, which FollowButton adds before this text.
        attr.marginLeft(8f)
        attr.text("关注")
    }
}
