/*
 * Treats two labels as the same list item whenever their ids match, ignoring every other field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

/**
 * 标签差异比较器
 */
internal object LabelDiffComparator : (FollowLabel, FollowLabel) -> Boolean {
    override fun invoke(oldLabel: FollowLabel, newLabel: FollowLabel): Boolean {
        return oldLabel.id == newLabel.id
    }
}
