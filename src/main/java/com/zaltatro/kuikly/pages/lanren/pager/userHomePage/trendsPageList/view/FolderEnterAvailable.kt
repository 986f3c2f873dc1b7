package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

/**
 * True when folder enter info is present.
 */
internal class FolderEnterAvailable(
    private val list: UserPageTrendsList,
) : () -> Any? {
    override fun invoke(): Any? {
        return list.folderEnterInfo != null
    }
}
