/*
 * Handles the end of the sweep animation. It resets the gradient image, then asks the popup to
 * schedule the next run, so the sweep repeats.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.event.AnimationCompletionParams
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref

internal class BtnAnimateCompletion(
    private val btnAnimate: Ref.ObjectRef<ViewRef<ImageView>?>,
    private val popup: VipLevelUpgradePopupView
) : (AnimationCompletionParams) -> Unit {
    override operator fun invoke(it: AnimationCompletionParams) {
        // Move the gradient back to its start before the next run
        btnAnimate.element?.view?.attr(BtnAnimateResetAttr(popup))
        // This comes after the reset, so the next run starts with the flag already false.
        VipLevelUpgradePopupView.callStartDelayBtnAnimate(popup)
    }
}
