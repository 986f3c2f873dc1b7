/*
 * Builds the avatar block: applies AvatarAttr, then adds the avatar image and the honor row as
 * children, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View
import kotlin.jvm.internal.Ref

/**
 * Avatar and honor info
 */
internal class AvatarSection(
    private val header: UserHeaderView,
    private val loadSuccessAvatar: Ref.ObjectRef<String?>,
) : (DivView) -> Unit {
    /**
     * loadSuccessAvatar is the same Ref passed in, shared unchanged with AvatarImage.
     */
    override fun invoke(view: DivView) {
        view.attr(AvatarAttr)

        // Avatar
        view.View(AvatarImage(header, loadSuccessAvatar))

        // Honor info
        view.View(HonorRow(header))
    }
}
