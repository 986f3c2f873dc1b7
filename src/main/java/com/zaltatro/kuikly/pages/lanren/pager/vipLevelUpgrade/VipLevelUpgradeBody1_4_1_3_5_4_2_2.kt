/*
 * Passes an image view to the singleton attribute block that sets the icon's size and source.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

internal object VipLevelUpgradeBody1_4_1_3_5_4_2_2 : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(VipLevelUpgradeBody1_4_1_3_5_4_2_2_1)
    }
}
