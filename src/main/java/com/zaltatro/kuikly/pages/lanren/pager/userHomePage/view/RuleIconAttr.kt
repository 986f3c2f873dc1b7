/*
 * Styles the rule icon as a 12 by 12 image, 4 units from its left neighbour, and loads it from
 * page assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.resolveAsset
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

class RuleIconAttr(
    private val view: AnchorRightsView
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.marginLeft(4.0f)
        attr.size(12.0f, 12.0f)
        // The view's isDarkMode is passed to resolveAsset, so the asset name it returns can depend
        // on the current mode.
        attr.src(
            ImageUri.pageAssets(
                "icon_anchor_rights_rule.webp".resolveAsset(view.isDarkMode)
            )
        )
    }
}
