/*
 * Holds the observable state of the VIP level animation and turns horizontal pager scrolling into
 * one scale value, which opacity copies. The owner must keep page set to this view's page index,
 * because scroll() compares it with the page under the scroll offset. scrollEnd() snaps both
 * values back to 1 when told the pager settled. pagName comes from the definition, and showPAG
 * from scale, pagName and the platform.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.zaltatro.kuikly.pages.lanren.common.observable
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.views.ScrollParams
import vo.VipLevelDefinition

/**
 * Attributes of [VipLevelAnimationView].
 *
 */
class VipLevelAnimationViewAttr : ComposeAttr() {
    /**
     * Top offset
     */
    var topOffset: Float by observable(56f)

    /**
     * Animation width
     */
    val width: Float = 182f

    /**
     * Animation height
     */
    val height: Float = 115f


    /**
     * VIP level definition
     */
    var definition: VipLevelDefinition? by observable(null)

    /**
     * Index of the page this view belongs to
     */
    var page: Int by observable(0)

    /**
     * PAG animation file name
     */
    val pagName: String
        get() {
            // Level rawValue 3 gives "icon_vip_level_3.pag"; a rawValue of 0 or below, or no
            // definition, gives an empty name.
            return definition?.let {
                if (it.level().rawValue > 0) {
                    "icon_vip_level_${it.level().rawValue}.pag"
                } else "" // no VIP level: no animation
            } ?: ""
        }

    /**
     * Scale and opacity, updated while scrolling
     */
    var scale: Float by observable(1f)
    var opacity: Float by observable(1f)

    fun scroll(params: ScrollParams?) {
        if (params == null) return
        val viewWidth = params.viewWidth
        // A zero width would make the division below meaningless, so scale is left unchanged.
        if (viewWidth <= 0F) {
            return
        }
        val previousPage = page
        // Example with page 1 and width 360: offsetX 450 gives offset 1.25, whole page 1 and
        // fraction 0.25. Page equals the whole page, so the target is 0.75. With page 2 (whole
        // page plus one) the target would be 0.25, and any other page gives 0.
        val offset = params.offsetX / viewWidth
        val integerNumber = offset.toInt()
        var scale = offset - integerNumber
        var targetScale = 0F

        // Snapping near-whole fractions to exactly 0 or 1 matters because showPAG requires scale
        // to equal 1 exactly.
        if (scale > 0.999F) {
            scale = 1F
        } else if (scale < 0.001F) {
            scale = 0F
        }
        if (previousPage == integerNumber) {
            targetScale = 1F - scale
        } else if (previousPage == integerNumber + 1) {
            targetScale = scale
        }
        this.scale = targetScale
        opacity = this.scale
    }

    fun scrollEnd(slideoverPage: Boolean) {
        // Only a settled page resets the values, and only when scale is not already 1.
        if (slideoverPage && scale != 1F) {
            scale = 1F
            opacity = 1F
        }
    }

    /**
     * Whether to show the animated PAG
     */
    val showPAG: Boolean
        get() = scale == 1F && pagName.isNotEmpty() && !pagerData.isOhOs()

}
