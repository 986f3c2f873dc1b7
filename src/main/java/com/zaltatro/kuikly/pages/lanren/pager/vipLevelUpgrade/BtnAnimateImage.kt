/*
 * Builds the gradient image by wiring its ref, attributes and events. All three share one popup
 * and one ref holder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ImageView
import kotlin.jvm.internal.Ref

internal class BtnAnimateImage(
    private val btnAnimate: Ref.ObjectRef<ViewRef<ImageView>?>,
    private val popup: VipLevelUpgradePopupView
) : (ImageView) -> Unit {
    override operator fun invoke(it: ImageView) {
        with(it) {
            // Storing the ref is what lets the completion handler reset this image.
            ref(BtnAnimateRefSetter(btnAnimate))
        }
        it.attr(BtnAnimateAttr(popup))
        it.event(BtnAnimateEvent(btnAnimate, popup))
    }
}
