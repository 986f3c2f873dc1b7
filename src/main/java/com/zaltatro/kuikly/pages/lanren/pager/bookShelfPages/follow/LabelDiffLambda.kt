/*
 * Treats two labels as the same item when their keys match.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal val LabelDiffLambda : (FollowLabel, FollowLabel) -> Boolean = { oldItem, newItem ->
    oldItem.key == newItem.key
}
