/*
 * Applies NoDataAttr to the NoDataNewView; this builder is a stateless shared object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNewView

/**
 * 空态视图构建器。
 */
object NoDataBuilder : (NoDataNewView) -> Unit {
    override fun invoke(noDataNew: NoDataNewView) {
        noDataNew.attr(NoDataAttr)
    }
}
