/*
 * Sets the size, absolute position, texts and button action of the announcer no-follow
 * placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class EmptyViewAnnouncerNoFollowAttr(
    private val page: LRBookshelfFollowPage
) : (NoFollowAttr) -> Unit {

    override fun invoke(attr: NoFollowAttr) {
        attr.height(254.0f)
        attr.positionAbsolute()
        attr.top(0f)
        attr.left(0f)
        attr.right(0f)
        attr.title = "暂无关注的主播"
        attr.buttonText("去关注")
        // Centres the 254-high block in the page view, then lifts it 80 higher; for example, a
        // pageViewHeight of 800 gives (800 - 254) / 2 - 80 = 193.
        attr.topOffset = (page.pagerData.pageViewHeight - 254.0f) / 2 - 80.0f
        attr.verbText("关注")
        attr.nounText("主播")
        attr.onButtonClick(EmptyViewAnnouncerNoFollowAction(page))
    }
}
