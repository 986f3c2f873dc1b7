/*
 * Reads page.scrollProgress on every call: 0.5 yields false, while 1.0 and above yield true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

/** Tab 栏背景的显示条件：滚动进度达到 1 时为 true */
internal class LevelHoverCondition(
    private val page: VipLevelPage
) : () -> Any? {
    override fun invoke(): Any? = page.scrollProgress >= 1.0f
}
