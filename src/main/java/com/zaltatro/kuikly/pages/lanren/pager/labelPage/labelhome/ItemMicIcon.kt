/*
 * Applies the shared, stateless ItemMicIconAttr settings to an image view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ImageView

internal object ItemMicIcon : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        it.attr(ItemMicIconAttr)
    }
}
