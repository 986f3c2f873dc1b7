/*
 * Attaches the completion handler to the gradient image's events. It passes along the shared ref
 * holder, so the handler can reach the view later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageEvent
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref

internal class BtnAnimateEvent(
    private val btnAnimate: Ref.ObjectRef<ViewRef<ImageView>?>,
    private val popup: VipLevelUpgradePopupView
) : (ImageEvent) -> Unit {
    override operator fun invoke(it: ImageEvent) {
        it.animationCompletion(BtnAnimateCompletion(btnAnimate, popup))
    }
}
