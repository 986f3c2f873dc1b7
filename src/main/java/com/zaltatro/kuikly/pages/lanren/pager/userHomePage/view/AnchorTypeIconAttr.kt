/*
 * Configures the anchor-type icon image of a UserHeaderView as 15x15 and loads it from page assets
 * using the view's anchorTypeIcon path.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class AnchorTypeIconAttr(private val view: UserHeaderView) : Function1<ImageAttr, Unit> {

    override fun invoke(it: ImageAttr) {
        it.size(15f, 15f)
        // This throws if anchorTypeIcon is null, so this image must only be built once the icon
        // path is set.
        it.src(ImageUri.pageAssets(view.anchorTypeIcon!!))
    }
}
