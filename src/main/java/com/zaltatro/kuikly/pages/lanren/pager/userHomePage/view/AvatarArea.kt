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
        // The URL is read when the check runs and when its branch is built, so the frame appears
        // once anchorInfo has loaded.
        div.vif(
            { HasDecorationPicUrl(view.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl)() },
            { DecorationImageCondition(view.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl)(this) }
        )
    }

}
