/*
 * Runs when the sweep image's animation ends. If the shared holder already has a view, its
 * translation is reset through VipDownloadBtnImageReset. The popup's startDelayBtnAnimate() is
 * then called, whether or not a view was found.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.event.AnimationCompletionParams
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref.ObjectRef
import com.tencent.kuikly.core.base.ViewRef

internal class VipDownloadBtnImageAnimationEnd(
    private val btnAnimate: ObjectRef<ViewRef<ImageView>>,
    private val ctx: VipDownloadPopupView
) : Function1<AnimationCompletionParams, Unit> {
    override fun invoke(it: AnimationCompletionParams) {
        val imgView = btnAnimate.element?.view
        imgView?.attr(VipDownloadBtnImageReset(ctx))
        ctx.startDelayBtnAnimate()
    }
}
