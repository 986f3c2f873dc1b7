/*
 * Sets the icon to 14 by 14 and loads icon_vip.webp from the common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object VipLevelUpgradeBody1_4_1_3_5_4_2_2_1 : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.size(14f, 14f)
        // The file name must match an asset shipped in the common assets folder.
        attr.src(ImageUri.commonAssets("icon_vip.webp"))
    }
}
