/*
 * Returns true only while the list's folderEnterInfo is non-null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

class HasFolderCheck(private val list: UserPageTrendsList) : () -> Boolean {


    override fun invoke(): Boolean {
        return list.folderEnterInfo != null
    }
}
