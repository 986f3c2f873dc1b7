/*
 * Applies the first label-page response: it splits the filter groups into sort items and other
 * groups, seeds the per-group selection state, fills the book list and marks the page loaded. A
 * null response sets NETWORK_ERROR.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelPageData

internal class LabelDataCallback(private val page: LabelHomePage) : (LabelPageData?) -> Unit {
    override fun invoke(data: LabelPageData?) {
        if (data != null) {
            // the group holding the smart-sort option feeds the sort items
            val sortGroup = data.filterGroups.firstOrNull { group ->
                group.items?.any { it.name == "\u667a\u80fd\u6392\u5e8f" } == true
            }
            if (sortGroup != null) {
                val sortItem = sortGroup.items?.firstOrNull { it.name == "\u667a\u80fd\u6392\u5e8f" }
                if (sortItem != null) {
                    // The whole matching group becomes sortItems, not just the smart-sort entry.
                    page.sortItems.diffUpdate(sortGroup.items!!)
                }
            }
            val otherGroups = data.filterGroups.filter { it.items != page.sortItems }
            page.filterGroups.diffUpdate(otherGroups)
            // Adds one default index 0 and one fixed default name for each remaining group; these
            // lists are appended to, never cleared here.
            repeat(otherGroups.size) {
                page.filterSelectedIndexes.add(0)
                page.filterSelectedNames.add("\u4e0d\u9650")
            }
            // Ids get one slot per group, the sort group included, so a response with 3 groups
            // yields 3 zeros before the first is set to 31000.
            repeat(data.filterGroups.size) {
                page.filterSelectedIds.add(0)
            }
            page.filterSelectedIds[0] = 31000
            page.bookList.diffUpdate(data.books)
            page.pageState = PageStateType.LOAD_SUCCESS
            return
        }
        page.pageState = PageStateType.NETWORK_ERROR
    }
}
