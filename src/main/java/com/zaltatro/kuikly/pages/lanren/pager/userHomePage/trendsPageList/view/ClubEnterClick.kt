package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

/**
 * Opens the listen group home page of the club enter info, if any.
 */
internal class ClubEnterClick(
    private val list: UserPageTrendsList,
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        val info = list.clupEnterInfo ?: return
        LRRouter.open(PageContextHelper.contextOf(list), PT.LISTEN_GROUP_HOME, info.groupId)
    }
}
