package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import kotlin.jvm.internal.Ref

internal class AvatarArea(
    private val view: UserHeaderView,
    private val loadSuccessAvatar: Ref.ObjectRef<String>
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        div.attr(AvatarSizeAttr)
        div.Image(AvatarImage(loadSuccessAvatar, view))
        // The URL is read inside the check and the image's attr, so both follow anchorInfo as it
        // loads and as the equipped decoration changes.
        div.vif(
            { HasDecorationPicUrl(view.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl)() },
            { Image { attr { DecorationPicAttr(view.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl)(this) } } }
        )
    }

}
