/*
 * Supplies the loop with the page's observable list of filter groups, so changes to that list can
 * drive the loop's rendering.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class FilterGroupsSource(private val page: LabelHomePage) : () -> ObservableList<FilterGroup> {
  override fun invoke(): ObservableList<FilterGroup> {
    return page.filterItems
  }
}
