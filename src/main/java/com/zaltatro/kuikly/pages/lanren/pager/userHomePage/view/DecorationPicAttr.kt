/*
 * Overlays the frame at 122 by 122 with -21 margins: 80 + 2 × 21 = 122, so it extends 21 past each
 * avatar edge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageAttr

internal class DecorationPicAttr(private val picUrl: String?) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.width(122f)
        attr.height(122f)
        attr.marginLeft(-21f)
        attr.marginTop(-21f)
        attr.src(picUrl.orEmpty())
    }

}
