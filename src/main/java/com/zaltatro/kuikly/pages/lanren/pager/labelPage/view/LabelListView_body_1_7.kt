/*
 * True only when isReload is false and loadState is NETWORK_ERROR, so a pending reload keeps this
 * case false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LabelListView_body_1_7(private val view: LabelListView): () -> Boolean? {
    override fun invoke(): Boolean? {
        return !view.attr.isReload && view.loadState == PageStateType.NETWORK_ERROR
    }
}
