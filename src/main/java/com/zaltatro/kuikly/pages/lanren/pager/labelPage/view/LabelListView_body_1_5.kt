/*
 * True only when isReload is false and loadState is IS_NO_DATA; it never returns null despite the
 * nullable return type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LabelListView_body_1_5(private val view: LabelListView): () -> Boolean? {
    override fun invoke(): Boolean? {
        return !view.attr.isReload && view.loadState == PageStateType.IS_NO_DATA
    }
}
