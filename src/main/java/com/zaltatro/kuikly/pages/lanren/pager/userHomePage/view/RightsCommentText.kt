/*
 * Styles a TextView with the fixed comment-background label attributes; it takes no context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

/**
 * 专属评论文字 视图（TextView）
 */
internal object RightsCommentText : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(RightsCommentTextAttr)
    }
}
