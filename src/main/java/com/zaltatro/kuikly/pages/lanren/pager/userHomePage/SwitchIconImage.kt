/*
 * Creates the icon image by applying SwitchIconImageAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ImageView

internal object SwitchIconImage : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        it.attr(SwitchIconImageAttr)
    }
}
