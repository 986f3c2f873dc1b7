/*
 * Styles a 12×12 icon centered on the cross axis with a 6 right margin, loaded from the page asset
 * icon_selected_sorting_tyh.webp.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.ImageAttr

internal object SwitchIconImageAttr : Function1<ImageAttr, Unit> {

    override fun invoke(it: ImageAttr) {
        it.alignSelf(FlexAlign.CENTER)
        it.size(12f, 12f)
        it.marginRight(6f)
        it.src(ImageUri.pageAssets("icon_selected_sorting_tyh.webp"))
    }
}
