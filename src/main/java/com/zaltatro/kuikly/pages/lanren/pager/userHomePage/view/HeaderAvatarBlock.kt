/*
 * Builds the header's avatar area: styles the div with HeaderAvatarAttr, then adds the avatar
 * image and the info block as children, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View
import kotlin.jvm.internal.Ref

internal class HeaderAvatarBlock(private val headerView: UserHeaderView, private val loadSuccessAvatar: Ref.ObjectRef<String>, private val isSmallWidth: Boolean) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HeaderAvatarAttr)
        // loadSuccessAvatar is a shared mutable holder, so the image builder sees the same
        // reference as this block's creator.
        view.View(HeaderAvatarImage(headerView, loadSuccessAvatar))
        view.View(HeaderInfoBlock(headerView, isSmallWidth))
    }
}
