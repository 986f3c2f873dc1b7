package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyViewAttr

class NoDataEmptyViewAttr(private val list: UserPageTrendsList) : (EmptyViewAttr) -> Unit {

    override fun invoke(attr: EmptyViewAttr) {

        attr.zIndex(1)
        attr.text = ""
        // leave room for the entry header when one is shown above the list
        attr.topOffset = if (list.clupEnterInfo == null && list.folderEnterInfo == null) 0f else 102f
    }

}
