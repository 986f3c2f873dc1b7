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
        // The URL is read once here and passed to both the check and the branch. Both therefore
        // always see the same value.
        val picUrl = view.attr.anchorInfo?.equippedHeadPicDecoration?.picUrl
        div.vif(
            HasDecorationPicUrl(picUrl),
            DecorationImageCondition(picUrl)
        )
    }

}
