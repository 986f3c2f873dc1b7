/*
 * Hooks the sweep image's animation-completion event to VipDownloadBtnImageAnimationEnd, passing
 * on the popup and the reference holder that VipDownloadBtnImageRef fills.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageEvent
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref.ObjectRef

internal class VipDownloadBtnImageEvent(
    private val btnAnimate: ObjectRef<ViewRef<ImageView>>,
    private val ctx: VipDownloadPopupView
) : Function1<ImageEvent, Unit> {
    override fun invoke(it: ImageEvent) {
        it.animationCompletion(VipDownloadBtnImageAnimationEnd(btnAnimate, ctx))
    }
}
