/*
 * Condition re-read on every call: true unless the view attr has isSearch set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

internal fun IsNotSearch(
    ctx: LabelListView,
): () -> Boolean {
    return {
        !ctx.getViewAttr().isSearch
    }
}
