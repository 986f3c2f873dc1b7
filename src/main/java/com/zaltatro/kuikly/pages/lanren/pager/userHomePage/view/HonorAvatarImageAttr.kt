/*
 * Places a round, bordered avatar absolutely at the top centre of the honor panel, with a
 * placeholder and the anchor's cover as source.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.utils.AvatarPlaceholder
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ImageAttr
import theme.ColorUtils2

internal class HonorAvatarImageAttr(private val anchorInfo: AnchorInfoModel?) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.size(56f, 56f)
        // Centres the 56-wide image in the 303-wide panel: (303 − 56) / 2 = 123.5.
        attr.left(123.5f)
        attr.top(0f)
        // A radius of 28, half of the 56 size, makes the image a full circle.
        attr.borderRadius(28f)
        attr.border(Border(2f, BorderStyle.SOLID, ColorUtils2.color(Color.Companion, "", "")))
        attr.placeholderSrc(AvatarPlaceholder.instance.src())
        // A null anchorInfo and a null cover both lead to the same fallback source.
        attr.src(anchorInfo?.cover ?: "")
    }
}
