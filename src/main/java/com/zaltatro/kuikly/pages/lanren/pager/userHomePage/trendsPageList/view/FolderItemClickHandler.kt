/*
 * Handles a tap on the folder entry: it logs the tap, then opens the UserFolderListView page with
 * the list's user id and the anchor's nickname.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.event.ClickParams

class FolderItemClickHandler(private val list: UserPageTrendsList) : (ClickParams) -> Unit {


    override fun invoke(params: ClickParams) {
        LogUtils.log("userlistfolder", "")
        // A missing anchor or nickname falls back to an empty name, so navigation still happens.
        val userName = list.anchorInfo?.nickname ?: ""
        list.pageContext.let {

            it.openPage(
                "UserFolderListView", mapOf(
                    "" to list.viewModel.userId,
                    "name" to userName
                )
            )
        }

    }
}
