/*
 * Sizes the decoration image at 375×53 on a faint translucent backdrop. It loads the picture from
 * the anchor's background decoration.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ImageAttr

internal class RightsAvatarImageAttr(private val ctx: AnchorRightsView) : (ImageAttr) -> Unit {
    override fun invoke(imageAttr: ImageAttr) {
        with(imageAttr) {
            size(375f, 53f)
            backgroundColor(Color(0x0A000000L))
            // A null decoration or a null picUrl falls back to an empty string, so src always gets
            // a non-null value.
            val url = ctx.attr.bgDecorations?.picUrl ?: ""
            src(url)
        }
    }
}
