/*
 * Styles the decoration image as a 36 by 36 square with 4-unit rounded corners and a theme
 * background, with automatic dark-mode adjustment turned off.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ImageAttr
import theme.themeColor

class AvatarImageAttr(
    private val view: AnchorRightsView
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.size(36.0f, 36.0f)
        attr.backgroundColor(Color.themeColor("", ""))
        attr.borderRadius(4.0f)
        attr.autoDarkEnable(false)
        // If avatarDecorations or its picUrl is null, the elvis falls back to the literal default
        // rather than throwing.
        attr.src(view.attr.avatarDecorations?.picUrl ?: "", false)
    }
}
