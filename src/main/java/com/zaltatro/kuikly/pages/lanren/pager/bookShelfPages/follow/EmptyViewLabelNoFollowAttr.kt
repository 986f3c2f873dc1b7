/*
 * Sets the size, absolute position, texts and button action of the label no-follow placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class EmptyViewLabelNoFollowAttr(
    private val page: LRBookshelfFollowPage
) : (NoFollowAttr) -> Unit {

    override fun invoke(attr: NoFollowAttr) {
        attr.height(254.0f)
        attr.positionAbsolute()
        attr.top(0f)
        attr.left(0f)
        attr.right(0f)
        attr.title = "暂无关注的标签"
        attr.buttonText("去关注")
        // For example, a height of 600 gives (600 - 254) / 2 - 80 = 93, and any height below 414
        // makes the offset negative.
        attr.topOffset = (page.pagerData.pageViewHeight - 254.0f) / 2 - 80.0f
        attr.verbText("关注")
        attr.nounText("标签")
        attr.onButtonClick(EmptyViewLabelNoFollowAction(page))
    }
}
