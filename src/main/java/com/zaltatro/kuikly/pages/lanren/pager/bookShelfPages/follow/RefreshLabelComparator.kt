/*
 * Treats two follow labels as the same item when their text is equal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

private object RefreshLabelComparator : (FollowLabel, FollowLabel) -> Boolean {

    override fun invoke(old: FollowLabel, new: FollowLabel): Boolean {
        // Other fields are not compared.
        return old.text == new.text
    }
}
