/*
 * Observable state of the user navigation bar: the user shown, follow-button flags, background
 * color and opacity, anchor data, and icon and own-home flags.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import theme.ThemeColors

class UserNavigationBarAttr: ComposeAttr() {
    var id by observable(0L)
    var userName by observable("")
    var isShowFollowBtn by observable(false)
    var isFollowed by observable(false)
    var backgroundOpacity by observable(1f)
    /**
     * The theme's default background is read once, when the attr is created.
     */
    var backgroundColor by observable(ThemeColors.defaultBackground())
    var anchorInfo by observable<AnchorInfoModel?>(null)
    var navDarkIcon by observable(false)// 导航栏图标使用深色
    /** The page's name for navDarkIcon. */
    var darkIcon: Boolean
        get() = navDarkIcon
        set(value) {
            // Writing through the observable lets views that read navDarkIcon see changes made
            // through darkIcon.
            navDarkIcon = value
        }
    /** Whether the page shows the signed-in user's own home. */
    var isUserHome by observable(false)
}
