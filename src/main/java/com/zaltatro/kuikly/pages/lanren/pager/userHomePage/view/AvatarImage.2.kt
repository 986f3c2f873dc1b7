/*
 * Configures the avatar image: attributes set its size, placeholder and source, and load listeners
 * record the loaded source in the shared reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref

internal class AvatarImage(
    private val loadSuccessAvatar: Ref.ObjectRef<String>,
    private val view: UserHeaderView
) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(AvatarImageAttr(loadSuccessAvatar, view))
        imageView.event(AvatarImageEvent(loadSuccessAvatar))
    }

}
