/*
 * Supplies the page's resourceItems observable list, reading the property on every call rather
 * than once when the source is built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class ResourceItemsSource(private val page: LabelHomePage) : () -> ObservableList<LabelItem2> {

    override fun invoke(): ObservableList<LabelItem2> = page.resourceItems
}
