/*
 * Treats two dynamics as the same item only when both id and type agree.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

private object RefreshDynamicComparator6 : (BookshelfDynamic, BookshelfDynamic) -> Boolean {

    override fun invoke(old: BookshelfDynamic, new: BookshelfDynamic): Boolean {
        // Equal ids with different types count as different items.
        return old.id == new.id && old.type == new.type
    }
}
