/*
 * Styles the rule icon as 12x12 with a 4-point left margin. The asset name is resolved through
 * ImageAssetHelper from ctx.isDarkMode(), so the icon follows the view's own theme flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class AnchorRightsViewBody1_4_4_2_3_1(private val ctx: AnchorRightsView) : Function1<ImageAttr, Unit> {
    override fun invoke(it: ImageAttr) {
        it.marginLeft(4f)
        it.size(12f, 12f)
        it.src(ImageUri.pageAssets(ImageAssetHelper.themedAssetName("icon_anchor_rights_rule.webp", ctx.isDarkMode())))
    }
}
