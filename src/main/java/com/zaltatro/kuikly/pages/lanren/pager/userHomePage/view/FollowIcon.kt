/*
 * Applies FollowIconAttr to the plus icon image inside the follow button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * 关注图标
 */
internal object FollowIcon : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(FollowIconAttr)
    }
}
