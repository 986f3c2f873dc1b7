/*
 * Applies NoDataAttrBlock to the empty-state view; it holds no page reference, so one object
 * serves every page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNewView

object NoDataViewBlock : (NoDataNewView) -> Unit {
    override fun invoke(view: NoDataNewView) {
        view.attr(NoDataAttrBlock)
    }
}
