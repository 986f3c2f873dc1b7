/*
 * Sets an 80 by 80 avatar made circular by a 40 radius, loading the anchor's cover, or an empty
 * source when there is none.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.utils.AvatarPlaceholder
import com.tencent.kuikly.core.views.ImageAttr
import kotlin.jvm.internal.Ref

internal class AvatarImageAttr(
    private val loadSuccessAvatar: Ref.ObjectRef<String>,
    private val view: UserHeaderView
) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.width(80f)
        attr.height(80f)
        // No placeholder once the current cover has already loaded
        if (loadSuccessAvatar.element.isNotEmpty()) {
            // Example: once cover A loads, element is A, so rebuilding with A skips the
            // placeholder, while cover B or a null cover shows it again.
            if (loadSuccessAvatar.element != view.attr.anchorInfo?.cover) {
                attr.placeholderSrc(AvatarPlaceholder.placeholder())
            }
        } else {
            attr.placeholderSrc(AvatarPlaceholder.placeholder())
        }
        attr.borderRadius(40f)
        attr.src(view.attr.anchorInfo?.cover.orEmpty())
    }
}
