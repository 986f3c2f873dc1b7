/*
 * Gives the load-more footer a refresh height of 50 and shows it only while the dynamic list has
 * items, so an empty list shows no footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshAttr

internal class AnnouncerFooterAttrBuilder(
    private val page: LRBookshelfFollowPage,
) : (LRFooterRefreshAttr) -> Unit {
    override fun invoke(refAttr: LRFooterRefreshAttr) {
        refAttr.refreshHeight(50f)
        refAttr.visibility(page.launchedAnnouncerDynamicList.isNotEmpty())
    }
}
