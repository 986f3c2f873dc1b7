/*
 * Styles the follow button's label by applying the shared FollowTextStyle attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

/**
 * FollowText - 原 Text 块
 */
internal object FollowText : Function1<TextView, Unit> {
    override fun invoke(text: TextView) {
        text.attr(FollowTextStyle)
    }
}
