/*
 * Click handler for a folder image that routes to the folder detail page with the folder id. It
 * then calls DarkModeChecker.track with the page data of the current pager.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.manager.PagerManager
import vn.DarkModeChecker

/** FolderImage click */
internal class OpenFolderClick(
    private val page: ListeningListPage,
    private val folder: Long,
) : ((ClickParams) -> Unit) {
    override fun invoke(params: ClickParams) {
        // The router receives the context of the listening list page, the folder detail page type
        // and the folder id as a Long.
        LRRouter.navigate(pageContext(page), PT.LISTEN_FOLDER_DETAIL, folder)
        DarkModeChecker.track(PagerManager.getCurrentPager().pageData)
    }
}
