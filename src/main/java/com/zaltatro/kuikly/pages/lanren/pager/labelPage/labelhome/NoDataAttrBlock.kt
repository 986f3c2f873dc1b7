/*
 * Fixed styling for the empty-state view: it is 500f tall on a plain white background rather than
 * a theme color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNewViewAttr
import com.tencent.kuikly.core.base.Color

object NoDataAttrBlock : (NoDataNewViewAttr) -> Unit {
    override fun invoke(view: NoDataNewViewAttr) {
        view.height(500f)
        view.backgroundColor(Color.WHITE)
    }
}
