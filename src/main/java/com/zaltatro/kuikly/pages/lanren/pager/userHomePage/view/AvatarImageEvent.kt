/*
 * Hooks load events for the avatar image: success stores the loaded source in the shared
 * reference, failure resets it to an empty string.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent
import kotlin.jvm.internal.Ref

internal class AvatarImageEvent(private val loadSuccessAvatar: Ref.ObjectRef<String>) : (ImageEvent) -> Unit {
    override fun invoke(event: ImageEvent) {
        event.loadSuccess(AvatarLoadSuccessListener(loadSuccessAvatar))
        event.loadFailure(AvatarLoadFailureListener(loadSuccessAvatar))
    }

}
