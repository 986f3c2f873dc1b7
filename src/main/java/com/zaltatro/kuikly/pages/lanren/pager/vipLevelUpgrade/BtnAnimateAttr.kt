/*
 * Sets up a gradient image that sweeps across the buy button. The image sits at left -100 with
 * width 92.33, so its right edge is at -7.67 and it starts hidden past the left edge. The popup's
 * flag picks the translated target.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class BtnAnimateAttr(private val popup: VipLevelUpgradePopupView) : (ImageAttr) -> Unit {
    override operator fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.top(0f)
        attr.left(-100f)
        attr.bottom(0f)
        attr.width(92.33f)
        attr.src(ImageUri.commonAssets("bg_purchase_vip_gradient.webp"))
        // The same flag decides whether the transform is applied and is passed to animate, so the
        // one-second ease-in is keyed to changes of that flag.
        if (VipLevelUpgradePopupView.callGetBtnTranslateAnimationFlag(popup)) {
            attr.transform(Translate(0f, 0f, 500f))
        }
        attr.animate(
            Animation.easeIn(1f, "btn_transform_animate"),
            VipLevelUpgradePopupView.callGetBtnTranslateAnimationFlag(popup)
        )
    }
}
