/*
 * Hands out the list view's ObservableList tabList on each call, reading the current field value
 * rather than a copy.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class LabelListViewTabListProvider(val ctx: LabelListView) : () -> ObservableList<LabelItem> {
    override fun invoke(): ObservableList<LabelItem> {
        return ctx.tabList
    }
}
