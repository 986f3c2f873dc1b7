/*
 * Supplies the page's filter groups to the indexed loop as an observable list, so the loop can
 * follow changes to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class FilterItemsSource(private val ctx: LabelHomePage) : () -> ObservableList<FilterGroup> {
  override fun invoke(): ObservableList<FilterGroup> {
    return LabelHomePage.readFilterItems(ctx)
  }
}
