/*
 * Styles the gradient sweep image to fill the button's height, 92.33 wide at left -100, so at rest
 * its right edge is at -7.67, outside the button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Translate
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class VipDownloadBtnImageAttr(
    private val ctx: VipDownloadPopupView
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.top(0f)
        attr.left(-100f)
        attr.bottom(0f)
        attr.width(92.33f)
        attr.src(ImageUri.pageAssets("bg_purchase_vip_gradient.webp"))
        // While btnTranslateFlag is true, the image is shifted 500 right and the one-second
        // ease-in animation bound to the flag plays.
        if (ctx.btnTranslateFlag) {
            attr.transform(Translate(0f, offsetX = 500f))
        }
        attr.animate(Animation.easeIn(1f, "btn_transform_animate"), ctx.btnTranslateFlag)
    }
}
