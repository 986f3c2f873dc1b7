/*
 * Applies FollowTextAttr to the follow button's label text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

/**
 * 关注文字
 */
internal object FollowText : Function1<TextView, Unit> {
    override fun invoke(text: TextView) {
        text.attr(FollowTextAttr)
    }
}
